package garleza.miglayoutcalendar;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class MigLayoutCalendar {

    public static void main(String[] args) {
        // Swing components must be created on the event dispatch thread, so the window is built
        // inside invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JFrame ventana = new JFrame("MigLayoutCalendar");
                ventana.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                ventana.add(new MigLayoutCalendarComponent());
                // Room for a six-week month and a few lines of workouts under it
                ventana.setSize(520, 420);
                ventana.setVisible(true);
            }
        });
    }
}
