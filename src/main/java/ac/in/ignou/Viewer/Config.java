package ac.in.ignou.Viewer;

public class Config {


    /**
     * Mail account address and password; the address equals BlockActivity's report recipient.
     */
    public static final String EMAIL = "appsupport@mail.example";
    public static final String PASSWORD = "YOUR_PASSWORD";

}
