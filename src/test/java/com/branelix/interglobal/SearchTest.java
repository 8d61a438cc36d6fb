/*
 * Tests the plate search screen opened from the toolbar menu after login. The test server supplies
 * the vehicle details, and a dialog lists the vehicle's periodic tests. It also covers an
 * incomplete plate, an unknown plate, a vehicle without tests and a stopped server. cari fills the
 * three plate fields and presses search, and teks reads a TextView on the current screen.
 */
package com.branelix.interglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends UjiDasar {
    private void cari(String a, String b, String c) {
        ((EditText) lihat(R.id.edt_noken_first)).setText(a);
        ((EditText) lihat(R.id.edt_noken)).setText(b);
        ((EditText) lihat(R.id.edt_noken_last)).setText(c);
        lihat(R.id.btn_search).performClick();
    }

    private String teks(int id) {
        return ((TextView) lihat(id)).getText().toString();
    }

    private void bukaCari() {
        // clickMenuItem goes through onOptionsItemSelected, which clears the back stack and pushes
        // SearchFragment.
        shadowOf(mulaiMasuk()).clickMenuItem(R.id.menu_cari);
        tunggu(() -> layar() instanceof SearchFragment);
    }

    @Test
    public void plateFromTheServerShowsItsVehicleAndPeriodicTests() {
        bukaCari();
        EditText plat1 = lihat(R.id.edt_noken_first);
        plat1.requestFocus();
        // Lower-case input is shown upper-cased, and filling the first part moves focus to the
        // middle field.
        plat1.setText("ab");
        assertEquals("AB", plat1.getText().toString());
        assertTrue(lihat(R.id.edt_noken).hasFocus());
        cari("AB", "1234", "CD");
        tunggu(() -> lihat(R.id.linear_hasil).getVisibility() == View.VISIBLE);
        assertEquals("SMG12345", teks(R.id.txt_nouji));
        assertEquals("KD-0001", teks(R.id.txt_nokendali));
        assertEquals("AB1234CD", teks(R.id.txt_noken));
        assertEquals("Budi Santoso", teks(R.id.txt_pemilik));
        assertEquals("KTP", teks(R.id.txt_identitas));
        assertEquals("081234567890", teks(R.id.txt_telp));
        assertEquals("Toyota", teks(R.id.txt_merek));
        assertEquals("Avanza", teks(R.id.txt_type));
        assertEquals("Minibus", teks(R.id.txt_jenis));
        assertEquals("Jl. Pemuda 1, Semarang", teks(R.id.txt_alamat));
        // The two periodic-test rows are kept on the model for the dialog opened next.
        assertEquals(2, model.DATAUJIBERKALA.size());

        lihat(R.id.btn_ujiberkala).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("DAFTAR UJI BERLAKU\n- AB1234CD -", ((TextView) d.findViewById(R.id.txtjudulujiberlaku)).getText().toString());
        ListView list = d.findViewById(R.id.lstdatauji);
        assertEquals(2, list.getAdapter().getCount());
        View baris = list.getAdapter().getView(0, null, list);
        assertEquals("P-001", ((TextView) baris.findViewById(R.id.txt_no)).getText().toString());
        assertEquals("Lulus", ((TextView) baris.findViewById(R.id.txt_nilai)).getText().toString());
        assertEquals("2025-06-01", ((TextView) baris.findViewById(R.id.txt_tgluji)).getText().toString());
        // Passing the first row back as convertView checks that a reused row is refilled with the
        // second row's values.
        baris = list.getAdapter().getView(1, baris, list);
        assertEquals("Tidak Lulus", ((TextView) baris.findViewById(R.id.txt_nilai)).getText().toString());
        d.findViewById(R.id.btbackcancel).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void emptyPartUnknownPlateAndAVehicleWithoutTests() {
        bukaCari();
        // An empty middle part is refused with an alert.
        cari("AB", "", "CD");
        assertEquals("Informasi: Silakan lengkapi nomor kendaraan", alert());

        cari("AB", "1234", "CD");
        tunggu(() -> lihat(R.id.linear_hasil).getVisibility() == View.VISIBLE);
        // A second search replaces the shown vehicle. This vehicle's identity and phone fields
        // come out empty.
        cari("H", "5678", "XY");
        tunggu(() -> teks(R.id.txt_noken).equals("H5678XY"));
        assertEquals("", teks(R.id.txt_identitas));
        assertEquals("", teks(R.id.txt_telp));
        lihat(R.id.btn_ujiberkala).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // With no tests the dialog shows txtKetujiberlaku in place of the list.
        assertEquals(View.VISIBLE, d.findViewById(R.id.txtKetujiberlaku).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.lstdatauji).getVisibility());
        d.dismiss();

        // An unknown plate raises a warning, hides the result block and writes a note into
        // txt_search_notif.
        cari("ZZ", "9999", "ZZ");
        assertEquals("Peringatan: Nomor Kendaraan yang anda masukkan tidak terdaftar.\nSilakan cek kembali.", alert());
        assertEquals(View.GONE, lihat(R.id.linear_hasil).getVisibility());
        assertEquals("- Data tidak ditemukan, silakan cek kembali -", teks(R.id.txt_search_notif));

        // with the server gone the search ends and its progress dialog closes
        server.stop(0);
        cari("AB", "1234", "CD");
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
