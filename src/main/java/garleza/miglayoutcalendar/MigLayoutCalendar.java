package garleza.miglayoutcalendar;

public class MigLayoutCalendar {

    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
