/*
 * Checks the registration list screen against the test server. Each of the seven menu kinds opens
 * a list titled for that kind. Rows show plate, test number, the date written out, the time of day
 * and the code, and the row colour depends on its date and ACC value. Tapping a row opens a
 * payment detail dialog. Rows come either from a registration made with daftarDiServer or from
 * DATA lists set directly on model.
 */
package com.branelix.interglobal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataTest extends UjiDasar {
    /**
     * Reads the text of a TextView found by id inside a row or dialog view.
     */
    private static String teks(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void navigationOpensTheListOfEachKind() throws Exception {
        // Only UB gets a row here, so the loop can tell the empty-note case apart from the list
        // case.
        daftarDiServer("tgl=2026-12-20&jenis=UB&waktu=2&nomorken=AB1234CD&nouji=SMG12345&tambahan=1");
        mulaiMasuk();
        int[] menu = {R.id.UP, R.id.UB, R.id.NU, R.id.MM, R.id.RNU, R.id.RMK, R.id.RB};
        String[] kode = {"UP", "UB", "NU", "MM", "RNU", "RMK", "RB"};
        String[] judul = {"UJI PERTAMA", "UJI BERKALA", "NUMPANG UJI", "MUTASI MASUK", "REKOMENDASI NUMPANG UJI",
                "REKOMENDASI MUTASI KELUAR", "RUBAH BENTUK"};
        for (int i = 0; i < menu.length; i++) {
            ListView lv = bukaData(menu[i], kode[i]);
            assertEquals("DATA " + judul[i], ((TextView) lihat(R.id.txtjudul)).getText().toString());
            assertEquals("DAFTAR " + judul[i], ((Button) lihat(R.id.btinput)).getText().toString());
            // Only UB has rows, so only its ListView is visible. Every other kind shows txtKet in
            // its place.
            boolean ada = kode[i].equals("UB");
            assertEquals(ada ? View.GONE : View.VISIBLE, lihat(R.id.txtKet).getVisibility());
            assertEquals(ada ? View.VISIBLE : View.GONE, lv.getVisibility());
        }
        ListView lv = bukaData(R.id.UB, "UB");
        assertEquals(1, lv.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a new row instead of reusing one.
        View baris = lv.getAdapter().getView(0, null, lv);
        assertEquals("AB1234CD", teks(baris, R.id.txtplat));
        assertEquals("SMG12345", teks(baris, R.id.txtnouji));
        // A non-empty test number shows the llnouji line. Rows with an empty NOUJI hide it, as the
        // next test checks.
        assertEquals(View.VISIBLE, baris.findViewById(R.id.llnouji).getVisibility());
        assertEquals("Minggu, 20 Desember 2026", teks(baris, R.id.txttanggal));
        // WAKTU "2" is shown as Siang and "1" as Pagi, which the next test checks too.
        assertEquals("Siang", teks(baris, R.id.txtwaktu));
        // The code is made when the server stores the registration, so the expected value is read
        // back from the model.
        assertEquals(model.DATAUB.get(0).get("UNIX"), teks(baris, R.id.txtkode));
    }

    /**
     * Fixed plate and an empty test number; only date, time and ACC vary between rows.
     */
    private static HashMap<String, String> baris(String tgl, String waktu, String acc) {
        return new HashMap<>(Map.of("PLAT", "AB1234CD", "NOUJI", "", "TGL", tgl, "WAKTU", waktu, "ACC", acc, "UNIX", "1"));
    }

    @Test
    public void rowRulesForTimeColourAndDate() {
        mulaiMasuk();
        model.DATAUP = new ArrayList<>();
        // The three rows should get bt_kunig, bt_merah and bt_ijo in turn. The first has a later
        // date. The second and third share a date and differ only in ACC, 1 against 2.
        model.DATAUP.add(baris("2099-01-05", "1", "1"));
        model.DATAUP.add(baris("2026-01-05", "2", "1"));
        model.DATAUP.add(baris("2026-01-05", "1", "2"));
        ListView lv = bukaData(R.id.UP, "UP");
        int[] warna = {R.drawable.bt_kunig, R.drawable.bt_merah, R.drawable.bt_ijo};
        for (int i = 0; i < warna.length; i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // getCreatedFromResId returns the drawable resource the background was inflated from.
            assertEquals(warna[i], shadowOf(v.findViewById(R.id.backwarna).getBackground()).getCreatedFromResId());
            assertEquals(i == 1 ? "Siang" : "Pagi", teks(v, R.id.txtwaktu));
            assertEquals(View.GONE, v.findViewById(R.id.llnouji).getVisibility());
        }
        assertEquals("Senin, 05 Januari 2026", teks(lv.getAdapter().getView(1, null, lv), R.id.txttanggal));
    }

    @Test
    public void tappingARowShowsItsPaymentDetail() throws Exception {
        // The expected total below is retribusi plus biaya lain plus denda: 75000 + 25000 + 0 =
        // 100000.
        daftarDiServer("tgl=2026-12-21&jenis=UB&waktu=1&nomorken=AB1234CD&nouji=SMG12345&tambahan=1");
        mulaiMasuk();
        ListView lv = bukaData(R.id.UB, "UB");
        // performItemClick runs the list's item click listener as a tap would.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        // The dialog fills its fields after a request, so the test polls until the total field
        // exists.
        tunggu(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_tagihan) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Detail Pembayaran", teks(d.getWindow().getDecorView(), R.id.txtJudulAlert));
        View v = d.getWindow().getDecorView();
        assertEquals("Budi Santoso", teks(v, R.id.txt_nama));
        assertEquals("SMG12345", teks(v, R.id.txt_nouji));
        assertEquals("AB1234CD", teks(v, R.id.txt_noken));
        // The retribution id is "RET" followed by the row's code.
        assertEquals("RET" + model.DATAUB.get(0).get("UNIX"), teks(v, R.id.txt_idretribusi));
        assertEquals("75000", teks(v, R.id.txt_retribusi));
        assertEquals("25000", teks(v, R.id.txt_biayalain));
        assertEquals("0", teks(v, R.id.txt_denda));
        assertEquals("100000", teks(v, R.id.txt_tagihan));
        assertEquals("Belum dibayar", teks(v, R.id.txt_ket));
    }
}
