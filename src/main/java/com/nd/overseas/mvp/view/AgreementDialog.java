/*
 * Shows a full-screen dialog whose text view holds the registration agreement, read as text from a
 * named entry inside a zip archive stored as a raw resource. The text is loaded once in onCreate,
 * and closing the dialog re-shows whatever dialog the manager reports as current.
 */
package com.nd.overseas.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.overseas.dialog.DialogManager;
import com.nd.overseas.r.Res;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 用户注册协议
 */

public class AgreementDialog extends BaseDialog {

    public AgreementDialog(Activity activity) {
        super(activity);
    }

    /**
     * Must equal the entry name stored in the zip archive exactly, including any folder prefix.
     */
    private static final String registerAgreement = "nd_register_agreement.txt";

    /**
     * Walks entries in order and reads only the first entry with the agreement name, adding a
     * newline after each line, so "a\r\nb" becomes "a\nb\n". Returns an empty string when no entry
     * matches or any read fails.
     */
    private String loadAgreement() {
        try {
            InputStream inputStream = getActivityContext().getResources().openRawResource(Res.raw.nd_res);
            ZipInputStream zipInput = new ZipInputStream(inputStream);
            ZipEntry entry = null;
            // Wraps the zip stream itself, so after getNextEntry the reader sees only the current
            // entry's bytes, decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(zipInput));
            String tempLine;
            StringBuilder sb = new StringBuilder();
            while ((entry = zipInput.getNextEntry()) != null) {
                if (registerAgreement.equals(entry.getName())) {
                    while ((tempLine = reader.readLine()) != null) {
                        sb.append(tempLine);
                        sb.append('\n');
                    }
                    break;
                }
            }
            reader.close();
            zipInput.close();
            inputStream.close();
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout.nd_dialog_agreement);
        TextView tvAgreement = (TextView) findViewById(Res.id.nd_tv_agreement_content);
        tvAgreement.setText(loadAgreement());

    }

    @Override
    public void closeDialog() {
        super.closeDialog();
        // Runs after super.closeDialog, so this dialog is already dismissed before the previous
        // one is shown again.
        BaseDialog lastDialog = DialogManager.getCurrentDialog();
        if(lastDialog != null)
        {
            lastDialog.show();
        }
    }
}
