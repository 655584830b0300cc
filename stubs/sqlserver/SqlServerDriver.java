// Stand-in for SQL Server, which cannot run here: it answers jdbc:sqlserver: URLs by handing
// the SQL to H2 in its SQL Server mode, one H2 file per database under target/.
package sqlserver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SqlServerDriver implements Driver {

    static {
        try {
            DriverManager.registerDriver(new SqlServerDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String baseDatos = "master";
        Properties propiedades = new Properties();
        propiedades.putAll(info);
        // jdbc:sqlserver://host;database=...;user=...;password=...;
        for (String parte : url.split(";")) {
            String[] par = parte.split("=", 2);
            String clave = par[0].trim().toLowerCase();
            if (par.length < 2) {
                continue;
            } else if (clave.equals("database")) {
                baseDatos = par[1];
            } else if (clave.equals("user") || clave.equals("password")) {
                propiedades.setProperty(clave, par[1]);
            }
        }
        // The host is ignored and a local H2 file is opened, whereas the real SQL Server driver
        // connects to the server named in the URL.
        return new org.h2.Driver().connect("jdbc:h2:./target/" + baseDatos
                + ";MODE=MSSQLServer;AUTO_SERVER=TRUE", propiedades);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:sqlserver:");
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Always empty here; the real driver describes its connection properties.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
