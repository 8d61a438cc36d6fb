/*
 * Tests sign-up on ProfilFragment and the code step on Otp_Activity. It covers the field checks in
 * order, the four-character code and the countdown that keeps the resend button off, and entering
 * a wrong and then the right code. It also checks the stored user row with its salted password
 * hash and going back with the fields kept. The main Looper is advanced by hand so the countdown
 * ends without waiting in real time.
 */
package com.branelix.interglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SignUpTest extends UjiDasar {
    /**
     * Fills the four sign-up fields and presses save.
     */
    private void isi(String nama, String nohp, String pass, String ulang) {
        ((EditText) lihat(R.id.ednama)).setText(nama);
        ((EditText) lihat(R.id.ednohp)).setText(nohp);
        ((EditText) lihat(R.id.edpass)).setText(pass);
        ((EditText) lihat(R.id.edpassulang)).setText(ulang);
        lihat(R.id.btsimpanprofil).performClick();
    }

    @Test
    public void signUpChecksFieldsInOrder() {
        mulai();
        isi("", "", "", "x");
        assertEquals("Peringatan: Nama anda tidak boleh kosong", alert());
        // A number of only a space counts as empty.
        isi("Budi", " ", "", "x");
        assertEquals("Peringatan: No. Handphone tidak boleh kosong", alert());
        // A leading 0 is refused. The code screen shows the number after a separate +62 prefix.
        isi("Budi", "0812", "", "x");
        assertEquals("Peringatan: Masukkan No. Handphone tanpa diawali angka 0", alert());
        isi("Budi", "812", "", "x");
        assertEquals("Peringatan: Password tidak boleh kosong", alert());
        isi("Budi", "812", "rahasia", "x");
        assertEquals("Peringatan: Password yang anda masukkan tidak sama", alert());
        assertTrue(layar() instanceof ProfilFragment);
    }

    @Test
    public void signUpSendsCodeAndTheRightCodeLogsIn() throws Exception {
        mulai();
        isi("Budi", "81234567", "rahasia", "rahasia");
        tunggu(() -> layar() instanceof Otp_Activity);
        assertEquals("Kami telah mengirimkan kode OTP ke \n+62 81234567", ((TextView) lihat(R.id.txtnomorhp)).getText().toString());
        // The code kept in model.RandomID is four characters once trimmed.
        assertEquals(4, model.RandomID.trim().length());

        // 03:00 countdown, buttons off until it ends; "kirim lagi" restarts it
        assertTrue(((TextView) lihat(R.id.txttimer)).getText().toString().matches("\\((03:00|02:5\\d)\\)"));
        assertFalse(lihat(R.id.btkirimlagi).isEnabled());
        // Advancing the main Looper by 181 s runs the whole 180 s countdown at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertEquals("(00:00)", ((TextView) lihat(R.id.txttimer)).getText().toString());
        assertTrue(lihat(R.id.btubahnomor).isEnabled());
        // a new code is sent and the countdown restarts on the reply
        model.RandomID = "-";
        lihat(R.id.btkirimlagi).performClick();
        // The resend button goes off again once the reply restarts the countdown.
        tunggu(() -> !lihat(R.id.btkirimlagi).isEnabled());
        assertEquals(4, model.RandomID.trim().length());

        EditText pin = lihat(R.id.edpin);
        // Any four digits unlike the real code will do; "1111" is used when the real code is
        // "0000".
        String salah = model.RandomID.trim().equals("0000") ? "1111" : "0000";
        pin.setText(salah);
        assertEquals("Kode OTP Salah", ShadowToast.getTextOfLatestToast());
        assertEquals("", pin.getText().toString());

        // Entering the right code stores the user at once, so the table is read straight after.
        pin.setText(model.RandomID.trim());
        Cursor c = model.dbHelper.selectTable("select * from pengguna");
        assertTrue(c.moveToFirst());
        // Column 0 holds the number without prefix, column 1 the name, column 2 the hash and
        // column 3 the value 1.
        assertEquals("81234567", c.getString(0));
        assertEquals("Budi", c.getString(1));
        // the password is kept as a salted PBKDF2 hash, "salt:hash"
        String[] hash = c.getString(2).split(":");
        // Recomputes PBKDF2 with HMAC-SHA1, the stored salt, 100000 iterations and a 256-bit key.
        // The hex of the result must equal the stored hash part.
        byte[] kunci = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec("rahasia".toCharArray(), HexFormat.of().parseHex(hash[0]), 100000, 256)).getEncoded();
        assertEquals(HexFormat.of().formatHex(kunci), hash[1]);
        assertEquals(1, c.getInt(3));
        c.close();
        tunggu(() -> layar() instanceof HomeFragment);
        assertEquals(View.VISIBLE, controller.get().toolbar.getVisibility());
    }

    @Test
    public void codeFieldMadeInCodeDraws() {
        // An OtpEditText built in code, not from a layout, must lay out and draw without throwing.
        OtpEditText pin = new OtpEditText(mulai());
        pin.layout(0, 0, 400, 100);
        pin.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void changeNumberGoesBackToSignUpWithFieldsKept() {
        mulai();
        isi("Budi", "81234567", "rahasia", "rahasia");
        tunggu(() -> layar() instanceof Otp_Activity);
        // The change-number button is enabled only after the countdown ends, so the Looper is
        // advanced first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        lihat(R.id.btubahnomor).performClick();
        tunggu(() -> layar() instanceof ProfilFragment);
        // Going back to sign-up keeps the name and number already typed.
        assertEquals("Budi", ((EditText) lihat(R.id.ednama)).getText().toString());
        assertEquals("81234567", ((EditText) lihat(R.id.ednohp)).getText().toString());
    }
}
