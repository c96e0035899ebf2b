package ac.in.ignou.Viewer;

public class Config {


    /**
     * Mail account address and password; the address equals BlockActivity's report recipient.
     * The password is a setting, the system property MAIL_PASSWORD, so that the real one is
     * given where the app runs and never written in its source; the default is a placeholder.
     */
    public static final String EMAIL = "appsupport@mail.example";
    public static final String PASSWORD = System.getProperty("MAIL_PASSWORD", "YOUR_PASSWORD");

    /**
     * Web-service bases and the SMTP server, each read from the system property of the same name.
     */
    public static final String API_URL = System.getProperty("API_URL", "https://api.example/api/");
    public static final String CONTENT_URL = System.getProperty("CONTENT_URL", "https://content.example/api/");
    public static final String MAIL_HOST = System.getProperty("MAIL_HOST", "smtp.mail.example");
    public static final String MAIL_PORT = System.getProperty("MAIL_PORT", "587");

}
