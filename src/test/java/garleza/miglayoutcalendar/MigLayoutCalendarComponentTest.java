/*
 * Tests a Swing month calendar and its workout lookup. The month checks read the component's first
 * label (the title) and first panel (the day grid), expecting seven weekday headers, one blank
 * label per weekday before day 1 and then one button per day. Month changes are driven by a mouse
 * press and a release at different x positions. The workout tests first rebuild a Workouts table
 * over JDBC, then query the component directly or click a day button and read its text area and
 * background.
 */
package garleza.miglayoutcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MigLayoutCalendarComponentTest {
    /**
     * JUnit 4 makes a new test-class instance for each test method, so every test starts with a
     * fresh component showing the current month.
     */
    private final MigLayoutCalendarComponent calendario = new MigLayoutCalendarComponent();
    private final LocalDate hoy = LocalDate.now();

    /**
     * Searches only direct children, in order, and returns the first match. Nested components need
     * a nested call, as with the day buttons inside the grid panel.
     */
    private <T> T hijo(Container padre, Class<T> tipo) {
        for (Component c : padre.getComponents()) {
            if (tipo.isInstance(c)) {
                return tipo.cast(c);
            }
        }
        throw new AssertionError("No " + tipo.getSimpleName());
    }

    // Label "<Mes> <año>", headers L..D, one empty cell per weekday before day 1, one button per day
    private void comprobarMes(YearMonth mes) {
        String nombre = mes.getMonth().getDisplayName(TextStyle.FULL, new Locale("es"));
        assertEquals(nombre.substring(0, 1).toUpperCase() + nombre.substring(1) + " " + mes.getYear(),
                hijo(calendario, JLabel.class).getText());
        Component[] celdas = hijo(calendario, JPanel.class).getComponents();
        // Monday is 1 and Sunday is 7, so a month starting on a Wednesday (3) gets 2 blank cells.
        int vacias = mes.atDay(1).getDayOfWeek().getValue() - 1;
        assertEquals(7 + vacias + mes.lengthOfMonth(), celdas.length);
        for (int i = 0; i < celdas.length; i++) {
            // The first button sits at index 7 + vacias, which gives 7 + vacias - 6 - vacias = 1,
            // so it is labelled day 1.
            String texto = i < 7 ? "LMXJVSD".substring(i, i + 1) : i < 7 + vacias ? "" : String.valueOf(i - 6 - vacias);
            // A header or blank that is not a JLabel, or a day that is not a JButton, fails here
            // with a ClassCastException.
            assertEquals(texto, i < 7 + vacias ? ((JLabel) celdas[i]).getText() : ((JButton) celdas[i]).getText());
        }
    }

    private void arrastrar(int desde, int hasta) {
        // Only the x coordinate differs between press and release; the other arguments are the
        // time, the modifiers, y = 10, one click and no popup trigger.
        calendario.dispatchEvent(new MouseEvent(calendario, MouseEvent.MOUSE_PRESSED, 0, 0, desde, 10, 1, false));
        calendario.dispatchEvent(new MouseEvent(calendario, MouseEvent.MOUSE_RELEASED, 0, 0, hasta, 10, 1, false));
    }

    @Test
    public void muestraElMesActual() {
        comprobarMes(YearMonth.from(hoy));
    }

    @Test
    public void unArrastreDeMasDe100PxCambiaElMes() {
        // Both drags cover exactly 100 px, and the month must stay put, so the threshold is
        // strictly greater than 100.
        arrastrar(300, 200);
        arrastrar(200, 300);
        comprobarMes(YearMonth.from(hoy));
        // Right through December into January, then left back across the year
        for (int i = hoy.getMonthValue(); i <= 12; i++) {
            arrastrar(0, 101);
        }
        comprobarMes(YearMonth.of(hoy.getYear() + 1, 1));
        arrastrar(101, 0);
        comprobarMes(YearMonth.of(hoy.getYear(), 12));
    }

    private void ejecutarSql(String... sentencias) throws Exception {
        // Try-with-resources closes the statement and connection after each call, and the
        // statements run in the given order.
        try (Connection conexion = DriverManager.getConnection(
                "jdbc:sqlserver://localhost;database=simulabdb;user=sa;password=YOUR_PASSWORD;");
                Statement sentencia = conexion.createStatement()) {
            for (String sql : sentencias) {
                sentencia.execute(sql);
            }
        }
    }

    private void crearWorkouts() throws Exception {
        // The insert gives no column names, so it relies on the script's column order. LocalDate
        // prints as ISO yyyy-MM-dd, putting two rows on day 1 and one on day 2.
        ejecutarSql("DROP TABLE IF EXISTS Workouts",
                new String(getClass().getResourceAsStream("/simulabdb.sql").readAllBytes(), StandardCharsets.UTF_8),
                "INSERT INTO Workouts VALUES ('" + hoy.withDayOfMonth(1) + "', 'Carrera 5 km'), ('"
                        + hoy.withDayOfMonth(1) + "', 'Pesas 30 min'), ('" + hoy.withDayOfMonth(2) + "', 'Natación')");
    }

    @Test
    public void getWorkoutsForDateDaLosComentariosDeEseDia() throws Exception {
        crearWorkouts();
        assertEquals(Arrays.asList("Carrera 5 km", "Pesas 30 min"), calendario.getWorkoutsForDate(hoy.withDayOfMonth(1)));
        // Day 3 has no rows, so an empty list is expected, not null.
        assertEquals(Collections.emptyList(), calendario.getWorkoutsForDate(hoy.withDayOfMonth(3)));
    }

    @Test
    public void clicEnUnDiaListaSusEntrenamientos() throws Exception {
        crearWorkouts();
        // Headers and blanks are labels, so the grid's first button is day 1.
        JButton dia1 = hijo(hijo(calendario, JPanel.class), JButton.class);
        JTextArea texto = hijo(calendario, JTextArea.class);
        dia1.doClick();
        // Returns only after earlier events queued on the dispatch thread have run, so updates
        // posted by the click are in place before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("Carrera 5 km\nPesas 30 min\n", texto.getText());
        assertEquals(Color.GREEN, dia1.getBackground());
        ejecutarSql("DELETE FROM Workouts");
        dia1.doClick();
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("No hay entrenamientos para este día.", texto.getText());
        // False means the click with no rows reset the background to null rather than to another
        // colour.
        assertFalse(dia1.isBackgroundSet());
    }
}
