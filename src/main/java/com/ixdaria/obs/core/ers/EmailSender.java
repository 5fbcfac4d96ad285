package com.ixdaria.obs.core.ers;

import com.ixdaria.obs.core.CorePaths;
import com.ixdaria.obs.core.CoreSettings;
import com.ixdaria.obs.core.ObsManager;
import com.ixdaria.obs.core.cxp.User;
import com.ixdaria.obs.core.dbs.DbsException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import lombok.SneakyThrows;

/**
 * Sends the server's mails: each is written as one RFC 822 file into the mail folder (CorePaths),
 * where a mail transfer agent picks it up. The sender is the setting "MailFrom".
 */
public class EmailSender
{
    /**
     * Mails the user's login name and password to each of the user's contacts.
     */
    @SneakyThrows
    public static void sendForgotPwdEmail(User user)
    {
        List<String> emails = ObsManager.getDbsManager().getUserContactEmails(user.getName());
        if (emails.isEmpty())
        {
            throw new DbsException("[Error] User '" + user.getName() + "' has no contact e-mail address");
        }
        String from = CoreSettings.getSetting("MailFrom");
        String body = "Login name: " + user.getName() + "\r\nPassword: " + user.getPwd() + "\r\n";
        for (String to : emails)
        {
            send((from == null) ? "cbs@localhost" : from, to, "Forgot password", body);
        }
    }

    static void send(String from, String to, String subject, String body) throws Exception
    {
        File folder = CorePaths.mailFolder;
        folder.mkdirs();
        String mail = "From: " + from + "\r\nTo: " + to + "\r\nSubject: " + subject + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + body;
        File f = File.createTempFile("mail-", ".eml", folder);
        Files.write(f.toPath(), mail.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Mails a message (HTML or plain text) to one address, from the setting "MailFrom".
     */
    public static void sendMail(String to, String subject, String body, boolean html) throws Exception
    {
        String from = CoreSettings.getSetting("MailFrom");
        File folder = CorePaths.mailFolder;
        folder.mkdirs();
        String mail = "From: " + ((from == null) ? "cbs@localhost" : from) + "\r\nTo: " + to + "\r\nSubject: " + subject + "\r\nContent-Type: "
            + (html ? "text/html" : "text/plain") + "; charset=UTF-8\r\n\r\n" + body;
        File f = File.createTempFile("mail-", ".eml", folder);
        Files.write(f.toPath(), mail.getBytes(StandardCharsets.UTF_8));
    }
}
