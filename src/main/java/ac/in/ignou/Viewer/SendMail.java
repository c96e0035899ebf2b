/*
 * Mails one report off the UI thread. The constructor stores the recipient, subject and HTML body;
 * doInBackground then builds an authenticated SMTP session, wraps the body in a MIME message and
 * sends it in a single call.
 */
package ac.in.ignou.Viewer;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML message from Config.EMAIL through the SMTP server in Config. A mail that can't be
 * sent is logged.
 */
public class SendMail extends AsyncTask<Void, Void, Void>
{
    private static final String TAG = SendMail.class.getSimpleName();
    private String email, subject, message;

    public SendMail(Context context, String email, String subject, String message)
    {
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        Properties props = new Properties();
        props.put("mail.smtp.host", Config.MAIL_HOST);
        props.put("mail.smtp.port", Config.MAIL_PORT);
        // With auth on, the session asks the Authenticator below for the account in Config;
        // STARTTLS upgrades the connection before login.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        Session session = Session.getInstance(props, new javax.mail.Authenticator()
        {
            protected PasswordAuthentication getPasswordAuthentication()
            {
                return new PasswordAuthentication(Config.EMAIL, Config.PASSWORD);
            }
        });
        try
        {
            // The sender is always Config.EMAIL; only the recipient comes from the caller.
            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(Config.EMAIL));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);
            // The text/html type makes the line breaks and bold labels in ProgrammeActivity's
            // reports render.
            mm.setContent(message, "text/html; charset=utf-8");
            Transport.send(mm);
        }
        catch (MessagingException e)
        {
            // A failure ends the task quietly: the caller gets no result and nothing retries.
            Log.e(TAG, "Mail not sent: " + e.getMessage());
        }
        return null;
    }
}
