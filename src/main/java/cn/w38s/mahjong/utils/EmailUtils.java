/*
 * Builds an `ACTION_SEND` intent with a subject, body text and a PNG file as stream attachment. It
 * then opens the system chooser so the user picks which app sends it.
 */
package cn.w38s.mahjong.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.w38s.mahjong.R;

import java.io.File;

public class EmailUtils {

    public static class EmailExtra {
        public String subject;
        public String body;
        public File pngFile;

        public EmailExtra(String subject, String body, File pngFile) {
            this.subject = subject;
            this.body = body;
            this.pngFile = pngFile;
        }
    }

    public static void sendPngAttachment(Context ctx, EmailExtra extra) {
        Intent mail = new Intent(android.content.Intent.ACTION_SEND);
        // The PNG MIME type limits the chooser to apps that accept image shares.
        mail.setType(MIME_TYPE_PNG_IMAGE);
        mail.putExtra(android.content.Intent.EXTRA_SUBJECT, extra.subject);
        // body
        mail.putExtra(android.content.Intent.EXTRA_TEXT, extra.body);
        // attachment
        mail.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(extra.pngFile));

        // `createChooser` shows the app picker each time, titled from a string resource, instead
        // of using a default handler.
        ctx.startActivity(Intent.createChooser(mail, ctx.getString(R.string.choose_email_client)));
    }

    public static final String MIME_TYPE_PNG_IMAGE = "image/png";
}
