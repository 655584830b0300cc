/*
 * Shows a Monday-first month grid of day buttons and lists the workouts stored in a SQL Server
 * database for whichever day is clicked. The constructor takes the current year and month, builds
 * the layout and calls generarCalendario, which rebuilds the grid from mesActual and anioActual
 * each time it runs. A click on a day queues a query through getWorkoutsForDate, colours that
 * button and writes the results into the text area. A horizontal mouse drag, on the panel or on a
 * day button, moves the shown month through cambiarMes.
 */
package garleza.miglayoutcalendar;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as the mouse listener for itself and for every day button, so clickInicio is shared by all
 * of them.
 */
public class MigLayoutCalendarComponent extends JPanel implements Serializable, MouseListener, MouseMotionListener {
    private final String[] diasSemana = {"L", "M", "X", "J", "V", "S", "D"};
    private final String[] meses = {"Enero", "Febrero", "Marzo", "Abril",
            "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre",
            "Noviembre", "Diciembre"};
    private final JLabel labelMes;
    private final JPanel panel;
    private final JTextArea txtArea;
    /**
     * Month number from 1 to 12, kept in range by cambiarMes; together with anioActual it selects
     * the month that generarCalendario draws.
     */
    private int mesActual;
    private int anioActual;
    /**
     * X of the last press, measured in the coordinates of the component that was pressed;
     * mouseReleased compares the release X against it.
     */
    private int clickInicio;

    public MigLayoutCalendarComponent() {
        initComponents();
        LocalDate fechaActual = LocalDate.now();
        anioActual = fechaActual.getYear();
        mesActual = fechaActual.getMonthValue();
        // Replaces the GroupLayout set by initComponents with a single centred column, so the
        // label and the grid stack vertically.
        setLayout(new MigLayout("wrap 1", "[center]", "[]10[]"));
        
        labelMes = new JLabel(getNombreMes(mesActual) + " " + anioActual);
        // With wrap 7 each row is one week: the seven weekday headers first, then the blank cells
        // and the days.
        panel = new JPanel(new MigLayout("wrap 7, insets 10, gap 0"));
        txtArea = new JTextArea();
        add(txtArea, "dock south, span");
        add(labelMes, "span, align center");
        add(panel, "span, grow");
        
        generarCalendario();
        addMouseListener(this);
        addMouseMotionListener(this);
        setVisible(true);
    }
    /**
     * Clears and refills the grid for the current month, so it can run again after every month
     * change; revalidate and repaint make Swing lay out and show the new children.
     */
    private void generarCalendario() {
        panel.removeAll();
        for (String dia : diasSemana) {
            JLabel labelDia = new JLabel(dia);
            labelDia.setHorizontalAlignment(JLabel.CENTER);
            panel.add(labelDia, "align center, growx");
        }
        YearMonth yearMonth = YearMonth.of(anioActual, mesActual);
        int diasEnMes = yearMonth.lengthOfMonth();
        LocalDate primerDiaMes = LocalDate.of(anioActual, mesActual, 1);
        // Monday is 1 and Sunday is 7; a month starting on a Wednesday gives 3, so the loop below
        // adds two blank cells.
        int primerDiaSemana = primerDiaMes.getDayOfWeek().getValue();
        // Empty cells so the first day falls under its weekday (Monday first)
        for (int i = 1; i < primerDiaSemana; i++) {
            panel.add(new JLabel(""), "grow");
        }
        for (int dia = 1; dia <= diasEnMes; dia++) {
            final JButton botonDia = new JButton(String.valueOf(dia));
            botonDia.setFocusable(false);
            botonDia.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The date is built at click time from the current fields and the button text,
                    // so the button label must stay the plain day number.
                    final LocalDate fechaSeleccionada = LocalDate.of(anioActual, mesActual, Integer.parseInt(botonDia.getText()));
                    // Queued to run after the current event on the event dispatch thread, where
                    // both the database query and the text area update take place.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ArrayList<String> entrenamientos = getWorkoutsForDate(fechaSeleccionada);
                                // Green marks a day found to have workouts; the colour is set only
                                // when that day is clicked, and a later click that finds none
                                // clears it.
                                if (!entrenamientos.isEmpty()) {
                                    botonDia.setBackground(Color.GREEN);
                                } else {
                                    botonDia.setBackground(null);
                                }
                                StringBuilder entrenamientosText = new StringBuilder();
                                if (entrenamientos.isEmpty()) {
                                    entrenamientosText.append("No hay entrenamientos para este día.");
                                } else {
                                    for (String entrenamiento : entrenamientos) {
                                        entrenamientosText.append(entrenamiento).append("\n");
                                    }
                                }
                                txtArea.setText(entrenamientosText.toString());
                            } catch (SQLException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            });   
            // The button consumes the mouse events over it, so without these a drag that starts on
            // a day would never reach mousePressed and mouseReleased.
            botonDia.addMouseListener(this);
            botonDia.addMouseMotionListener(this);
            panel.add(botonDia, "align center, grow, width 60::");
            botonDia.setPreferredSize(null);
        }
        panel.revalidate();
        panel.repaint();
    }
    private String getNombreMes(int mes) {
        // mes must be 1 to 12, otherwise the array index throws.
        return meses[mes - 1];
    }
    /**
     * Called with -1 or 1 by mouseReleased; for example January (1) with -1 gives 0, which becomes
     * December of the previous year.
     */
    private void cambiarMes(int direccion) {
        mesActual += direccion;
        if (mesActual < 1) {
            mesActual = 12;
            anioActual--;
        } else if (mesActual > 12) {
            mesActual = 1;
            anioActual++;
        }
        labelMes.setText(getNombreMes(mesActual) + " " + anioActual);
        generarCalendario();
    }

    /**
     * Returns null after printing the error if the driver cannot connect, so callers must check
     * for null.
     */
    private Connection getConnection() {
        Connection connection = null;
        String connectionString = "jdbc:sqlserver://localhost;" 
        + "database=simulabdb;"
        + "user=sa;" 
        + "password=YOUR_PASSWORD;"; 
        try {
            connection = DriverManager.getConnection(connectionString);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return connection;
    }
    /**
     * Returns one entry per matching row's Comments value, and an empty list when there is no
     * connection or no matching row. A query error is printed and the rows read so far are
     * returned, while an error from closing the connection is thrown to the caller.
     */
    public ArrayList<String> getWorkoutsForDate(LocalDate fecha) throws SQLException {
        ArrayList<String> workouts = new ArrayList<>();
        String sql = "SELECT Comments FROM Workouts WHERE ForDate = ?";
        PreparedStatement selectStatement;
        ResultSet resultSet;

        Connection connection = getConnection();
        if (connection == null) {
            return workouts;
        }
        try {
            selectStatement = connection.prepareStatement(sql);
            selectStatement.setDate(1, Date.valueOf(fecha));
            resultSet = selectStatement.executeQuery();
            while (resultSet.next()) {
                workouts.add(resultSet.getString("Comments"));
            }
            selectStatement.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
        return workouts;
    }
    /**
     * Sets a GroupLayout with a 400 by 300 preferred size; the constructor replaces this layout
     * right afterwards.
     */
    private void initComponents() {
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }
    @Override
    public void mouseClicked(MouseEvent e) {}
    @Override
    public void mousePressed(MouseEvent e) {
        clickInicio = e.getX();
    }
    // A horizontal drag of more than 100 pixels changes the month
    @Override
    public void mouseReleased(MouseEvent e) {
        int clickFinal = e.getX();
        // For example, a press at x=300 and a release at x=150 is a 150-pixel drag to the left and
        // shows the previous month; a drag of exactly 100 pixels changes nothing.
        if (clickInicio - clickFinal > 100) {
            cambiarMes(-1);
        } else if (clickFinal - clickInicio > 100) {
            cambiarMes(1);
        }
    }
    @Override
    public void mouseEntered(MouseEvent e) {}
    @Override
    public void mouseExited(MouseEvent e) {}
    @Override
    public void mouseDragged(MouseEvent e) {}
    @Override
    public void mouseMoved(MouseEvent e) {}
}
