/*
 * Tests the registration form, InputFragment, which opens from a kind's list. It covers the fields
 * each kind shows, the date picker with the day's morning and afternoon counts, the vehicle check,
 * the order of the save checks, and the exact name=value fields sent for UP and RB. It also checks
 * that every step ends with the test server stopped. The helpers open the form, fill the three
 * plate parts and press save, returning the alert text. After a good save the kind's list replaces
 * the form, and the save test then reads that list.
 */
package com.branelix.interglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InputTest extends UjiDasar {
    /**
     * Opens the kind's list, then the form through btinput. It waits because fragment transactions
     * commit asynchronously.
     */
    private void buka(int menu, String kode) {
        bukaData(menu, kode);
        lihat(R.id.btinput).performClick();
        tunggu(() -> layar() instanceof InputFragment);
    }

    private void isi(int id, String teks) {
        ((EditText) lihat(id)).setText(teks);
    }

    /**
     * The plate is typed in three parts that are sent joined, e.g. B, 77 and X are sent as
     * nomorken=B77X.
     */
    private void plat(String a, String b, String c) {
        isi(R.id.edplat1, a);
        isi(R.id.edplat2, b);
        isi(R.id.edplat3, c);
    }

    /**
     * Returns the alert raised by the save click: a field message or the server's answer.
     */
    private String simpan() {
        lihat(R.id.btpendaftaran).performClick();
        return alert();
    }

    /** Picks the picker's default date; returns that date as the picker holds it. */
    private Calendar pilihTanggal() {
        lihat(R.id.edtgluji).performClick();
        tunggu(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker p = d.getDatePicker();
        // clear() drops the current time of day, so the Calendar holds only the picker's year,
        // month and day.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(p.getYear(), p.getMonth(), p.getDayOfMonth());
        // Pressing OK hands the picker's date to the form.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tunggu(() -> !d.isShowing());
        return c;
    }

    @Test
    public void formFieldsByKindAndDateWithItsCounts() throws Exception {
        // The picker opens on tomorrow, as asserted below, so a registration made for tomorrow is
        // counted once that date is picked.
        Calendar besok = Calendar.getInstance();
        besok.add(Calendar.DAY_OF_MONTH, 1);
        // %tF formats a Calendar as yyyy-MM-dd, the form also compared with
        // model.tglTerpilihString.
        String tgl = String.format("%tF", besok);
        // One registration with waktu=2, which should give counts of 0 for Pagi and 1 for Siang on
        // that date.
        daftarDiServer("tgl=" + tgl + "&jenis=UB&waktu=2&nomorken=AB1234CD&nouji=SMG12345");
        mulaiMasuk();
        buka(R.id.UB, "UB");
        assertEquals("PENDAFTARAN UJI BERKALA", ((TextView) lihat(R.id.txtjudulinput)).getText().toString());
        assertEquals(View.VISIBLE, lihat(R.id.llnomoruji).getVisibility());
        assertEquals(View.VISIBLE, lihat(R.id.btCekKendaraan).getVisibility());
        assertEquals(View.GONE, lihat(R.id.in_jbb).getVisibility());
        assertEquals(View.VISIBLE, lihat(R.id.in_tambahan).getVisibility());
        Spinner tambahan = lihat(R.id.sptambahan);
        // The extra-cost spinner gets its adapter only when its request answers, so the test waits
        // for it.
        tunggu(() -> tambahan.getAdapter() != null);
        assertEquals(3, tambahan.getAdapter().getCount());
        assertEquals("1 - Cat ulang", tambahan.getAdapter().getItem(1));

        Calendar dipilih = pilihTanggal();
        assertEquals(tgl, String.format("%tF", dipilih));
        assertEquals(tgl, model.tglTerpilihString);
        // Weekday, day, month name and year. umumHari starts at index 0 while DAY_OF_WEEK is 1 for
        // Sunday, hence the -1. Calendar.MONTH is already 0-based and indexes umumBulan directly.
        String teks = model.umumHari[besok.get(Calendar.DAY_OF_WEEK) - 1] + ", " + besok.get(Calendar.DAY_OF_MONTH) + " "
                + model.umumBulan[besok.get(Calendar.MONTH)] + " " + besok.get(Calendar.YEAR);
        assertEquals(teks, ((EditText) lihat(R.id.edtgluji)).getText().toString());
        // The count panel appears only after its request answers.
        tunggu(() -> lihat(R.id.llkettgl).getVisibility() == View.VISIBLE);
        assertEquals(teks, ((TextView) lihat(R.id.txttglinputket)).getText().toString());
        assertEquals("0", ((TextView) lihat(R.id.txtpagiket)).getText().toString());
        assertEquals("1", ((TextView) lihat(R.id.txtsiangket)).getText().toString());

        // Clearing the back stack returns to the base screen before the UP list is opened.
        controller.get().hapusSemuaFragment();
        buka(R.id.UP, "UP");
        // UP hides the test number and the vehicle check, asks for JBB and has no extra-cost
        // choice, the opposite of UB above.
        assertEquals(View.GONE, lihat(R.id.llnomoruji).getVisibility());
        assertEquals(View.GONE, lihat(R.id.btCekKendaraan).getVisibility());
        assertEquals(View.VISIBLE, lihat(R.id.in_jbb).getVisibility());
        assertEquals(View.GONE, lihat(R.id.in_tambahan).getVisibility());
    }

    @Test
    public void vehicleCheckNeedsNumberAndPlateAndShowsTheServersAnswer() {
        mulaiMasuk();
        buka(R.id.UB, "UB");
        // Checks run in order: the test number first, then all three plate parts, so an empty
        // middle part fails the second check.
        lihat(R.id.btCekKendaraan).performClick();
        assertEquals("Informasi: No Uji Belum diisi!", alert());
        isi(R.id.ednouji, "SMG12345");
        plat("AB", "", "CD");
        lihat(R.id.btCekKendaraan).performClick();
        assertEquals("Informasi: Silakan lengkapi nomor kendaraan", alert());
        plat("AB", "1234", "CD");
        lihat(R.id.btCekKendaraan).performClick();
        assertEquals("Informasi: Kendaraan AB1234CD (Toyota Avanza) atas nama Budi Santoso", alert());
        // The server knows this plate, but with another test number, so the answer becomes a
        // warning.
        isi(R.id.ednouji, "SMG99999");
        lihat(R.id.btCekKendaraan).performClick();
        assertEquals("Peringatan: Nomor uji tidak sesuai dengan kendaraan AB1234CD", alert());
    }

    @Test
    public void savedRegistrationShowsAsANewRowOfItsKind() {
        mulaiMasuk();
        buka(R.id.UB, "UB");
        Spinner tambahan = lihat(R.id.sptambahan);
        tunggu(() -> tambahan.getAdapter() != null);
        pilihTanggal();
        isi(R.id.ednouji, "SMG12345");
        plat("AB", "1234", "CD");
        ((Spinner) lihat(R.id.spwaktuuji)).setSelection(1);
        // The time spinner's position is the waktu value sent, so position 1 gives waktu=1, shown
        // as Pagi in the new row.
        tambahan.setSelection(2);
        String hasil = simpan();
        assertTrue(hasil, hasil.startsWith("Informasi: Berhasil\nKode pendaftaran "));
        // Once the reload after saving returns, the UB list replaces the form; the test waits
        // until its adapter is set.
        tunggu(() -> layar() instanceof DataFragment && ((ListView) lihat(R.id.lstdata)).getAdapter() != null);
        ListView lv = lihat(R.id.lstdata);
        assertEquals(1, lv.getAdapter().getCount());
        View baris = lv.getAdapter().getView(0, null, lv);
        assertEquals("AB1234CD", ((TextView) baris.findViewById(R.id.txtplat)).getText().toString());
        assertEquals("Pagi", ((TextView) baris.findViewById(R.id.txtwaktu)).getText().toString());
        // The success message ends with the registration code, the same code the new row shows.
        assertTrue(hasil.endsWith(((TextView) baris.findViewById(R.id.txtkode)).getText().toString()));

        // the same plate on the same date is refused
        lihat(R.id.btinput).performClick();
        tunggu(() -> layar() instanceof InputFragment && ((Spinner) lihat(R.id.sptambahan)).getAdapter() != null);
        pilihTanggal();
        isi(R.id.ednouji, "SMG12345");
        plat("AB", "1234", "CD");
        ((Spinner) lihat(R.id.spwaktuuji)).setSelection(2);
        // A different time slot does not help. The server refuses the plate on that date, and the
        // form stays open.
        assertEquals("Peringatan: Gagal\nKendaraan AB1234CD sudah terdaftar pada tanggal " + model.tglTerpilihString, simpan());
        assertTrue(layar() instanceof InputFragment);
    }

    @Test
    public void withTheServerGoneEachRequestEndsAndTheFormStays() {
        mulaiMasuk();
        // From here every request fails. Each step must still close its progress dialog.
        server.stop(0);
        buka(R.id.UB, "UB");
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With no reply, the extra-cost spinner never gets an adapter.
        assertEquals(null, ((Spinner) lihat(R.id.sptambahan)).getAdapter());
        pilihTanggal();
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        isi(R.id.ednouji, "SMG12345");
        plat("AB", "1234", "CD");
        lihat(R.id.btCekKendaraan).performClick();
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((Spinner) lihat(R.id.spwaktuuji)).setSelection(1);
        lihat(R.id.btpendaftaran).performClick();
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A failed save leaves the form on screen instead of moving to the list.
        assertTrue(layar() instanceof InputFragment);
    }

    @SuppressWarnings("unchecked")
    private List<String> dikirim(Object form) throws Exception {
        Field f = InputFragment.class.getDeclaredField("params");
        f.setAccessible(true);
        List<String> nama = new ArrayList<>();
        for (NameValuePair p : (List<NameValuePair>) f.get(form)) nama.add(p.getName() + "=" + p.getValue());
        return nama;
    }

    @Test
    public void saveChecksPerKindAndTheFieldsSent() throws Exception {
        mulaiMasuk();
        buka(R.id.UP, "UP");
        // For UP the save checks run in order: date, plate, time, JBB. Each message appears only
        // once every earlier field passes.
        assertEquals("Informasi: Tanggal Uji belum dipilih", simpan());
        pilihTanggal();
        assertEquals("Informasi: Nomor kendaraan belum diisi dengan benar", simpan());
        plat("B", "77", "X");
        assertEquals("Informasi: Waktu Uji belum dipilih", simpan());
        ((Spinner) lihat(R.id.spwaktuuji)).setSelection(2);
        assertEquals("Informasi: JBB Belum diisi", simpan());
        isi(R.id.edjbb, "3500");
        ((Spinner) lihat(R.id.sptempelan)).setSelection(1);
        // The form is kept before saving because a good save replaces it on screen.
        Object form = layar();
        assertTrue(simpan().startsWith("Informasi: Berhasil"));
        String tgl = "tgl=" + model.tglTerpilihString;
        // UP sends jbb but neither nouji nor tambahan.
        assertEquals(List.of(tgl, "jenis=UP", "waktu=2", "nomorken=B77X", "jbb=3500", "no_hp=+6281234567", "tempelan=Y"), dikirim(form));

        tunggu(() -> layar() instanceof DataFragment);
        buka(R.id.NU, "NU");
        pilihTanggal();
        // NU asks for the test number before the plate, and for JBB after the time.
        assertEquals("Informasi: Nomor Uji Belum diisi", simpan());
        isi(R.id.ednouji, "SMG67890");
        assertEquals("Informasi: Nomor kendaraan belum diisi dengan benar", simpan());
        plat("H", "5678", "XY");
        assertEquals("Informasi: Waktu Uji belum dipilih", simpan());
        ((Spinner) lihat(R.id.spwaktuuji)).setSelection(1);
        assertEquals("Informasi: JBB Belum diisi", simpan());

        // NU is left unsaved; the back stack is cleared before RB is opened.
        controller.get().hapusSemuaFragment();
        buka(R.id.RB, "RB");
        tunggu(() -> ((Spinner) lihat(R.id.sptambahan)).getAdapter() != null);
        pilihTanggal();
        isi(R.id.ednouji, "SMG67890");
        plat("H", "5678", "XY");
        ((Spinner) lihat(R.id.spwaktuuji)).setSelection(1);
        form = layar();
        assertTrue(simpan().startsWith("Informasi: Berhasil"));
        // RB sends nouji and tambahan but no jbb. The untouched extra-cost spinner sends
        // tambahan=0.
        assertEquals(List.of(tgl, "jenis=RB", "waktu=1", "nomorken=H5678XY", "nouji=SMG67890", "tambahan=0",
                "no_hp=+6281234567", "tempelan=T"), dikirim(form));
    }
}
