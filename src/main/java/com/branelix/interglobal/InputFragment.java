/*
 * Runs a registration form whose visible sections depend on the code in model.STT, where the plate
 * is typed into three fields and focus moves forward as each fills. Picking a test date posts it
 * to the "jumlah" endpoint and shows the returned "pagi" and "siang" values. The check button
 * posts the plate and test number to "cek_ken". The save button validates the form in a fixed
 * order and posts it to "daftar". Each request runs in a MyTask subclass whose doInBackground
 * calls sendPost or sendPostNoParam and stores the reply in the shared model.hasilJsonObj, which
 * onPostExecute then reads back to update the views or alert.
 */
package com.branelix.interglobal;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputFragment extends Fragment {

    /**
     * Each request builder replaces this with a new list rather than clearing it. A task that is
     * already running keeps its own reference, so a later build never changes that task's
     * parameters.
     */
    private List<NameValuePair> params;
    /**
     * Shared singleton fetched in the constructor, so it is ready before onCreateView reads STT,
     * HOST and the chosen date from it.
     */
    private MyProperties model;
    private Button btcekkend;
    private Spinner spTambahan;
    private TextView tvtgl, tvpagi, tvsiang;
    private EditText edtgluji, enomoruji;
    private View vroot;
    private LinearLayout ll;
    private EditText eplat1, eplat2, eplat3;
    private EditText edJBB;
    private Spinner spTempelan;
    /**
     * Set when a check starts and reset to false only when the check reply's status is not "200".
     */
    private boolean iscek;
    private Spinner spWaktu;

    public InputFragment() {
        this.model = MyProperties.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _parent, Bundle _state) {

        vroot = _inflater.inflate(R.layout.fragmen_input, _parent, false);
        LinearLayout llnomoruji = vroot.findViewById(R.id.llnomoruji);
        LinearLayout llJBB = vroot.findViewById(R.id.in_jbb);
        LinearLayout llTambahan = vroot.findViewById(R.id.in_tambahan);
        RelativeLayout isiplat = vroot.findViewById(R.id.llplat);
        LinearLayout llplatsp = vroot.findViewById(R.id.llplatsp);

        iscek = false;

        //region Inisialisasi
        eplat1 = vroot.findViewById(R.id.edplat1);
        eplat2 = vroot.findViewById(R.id.edplat2);
        eplat3 = vroot.findViewById(R.id.edplat3);
        edJBB = vroot.findViewById(R.id.edjbb);
        enomoruji = vroot.findViewById(R.id.ednouji);
        btcekkend= vroot.findViewById(R.id.btCekKendaraan);

        btcekkend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CekKendaraan();
            }
        });
        // Only eplat1 (at most 2 characters) and eplat3 (at most 3) are length-limited. eplat2 has
        // no filter, so the 4-character rule in its watcher only moves focus and does not cap the
        // input.
        eplat1.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(2), new InputFilter.AllCaps()});
        eplat3.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(3), new InputFilter.AllCaps()});
        enomoruji.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        eplat1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The first plate field holds at most 2 characters, so reaching 2 means it is full
                // and typing continues in eplat2.
                if (eplat1.getText().toString().length() == 2)
                    eplat2.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        eplat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Focus moves on exactly at length 4. If the user comes back and types past 4, the
                // length no longer equals 4 and focus stays.
                if (eplat2.getText().toString().length() == 4)
                    eplat3.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //endregion

        //region Jenis Uji
        isiplat.setVisibility(View.VISIBLE);
        // Defaults shown for every code: plate entry, test number and check button. llplatsp is
        // hidden here, and no branch below shows it again.
        llnomoruji.setVisibility(View.VISIBLE);
        llplatsp.setVisibility(View.GONE);
        btcekkend.setVisibility(View.VISIBLE);
        // For "UP" the test number and check button are hidden. The "UP" save path neither checks
        // nor sends nouji.
        if (model.STT.equalsIgnoreCase("UP")) {
            isiplat.setVisibility(View.VISIBLE);
            llnomoruji.setVisibility(View.GONE);
            llplatsp.setVisibility(View.GONE);
            btcekkend.setVisibility(View.GONE);
        }
        // These codes ask for JBB instead of the extra-item spinner. Codes outside both groups
        // leave llTambahan and llJBB as the layout sets them.
        if (model.STT.equalsIgnoreCase("UP") || model.STT.equalsIgnoreCase("NU")|| model.STT.equalsIgnoreCase("MM")) {
            llTambahan.setVisibility(View.GONE);
            llJBB.setVisibility(View.VISIBLE);
        }
        if (model.STT.equalsIgnoreCase("UB") || model.STT.equalsIgnoreCase("RB")) {
            llTambahan.setVisibility(View.VISIBLE);
            llJBB.setVisibility(View.GONE);
            // The list fetch starts before spTambahan is assigned further down this method. Its
            // onPostExecute therefore depends on that assignment having run by the time the reply
            // is handled.
            new AmbilTambahan().execute();
        }

        //endregion

        edtgluji = vroot.findViewById(R.id.edtgluji);
        tvtgl = vroot.findViewById(R.id.txttglinputket);
        tvsiang = vroot.findViewById(R.id.txtsiangket);
        tvpagi = vroot.findViewById(R.id.txtpagiket);
        TextView tvjudul = vroot.findViewById(R.id.txtjudulinput);

        tvjudul.setText("PENDAFTARAN " + model.judulOpsi);

        edtgluji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setTanggalSelo sends model.tglTerpilihString, so the picker must store the
                // confirmed date there before it runs this task.
                Runnable taskSetuju = new Runnable() {
                    @Override
                    public void run() {
                        setTanggalSelo();
                    }
                };
                // default tanggal besok
                final Calendar c = Calendar.getInstance();
                //bulan diawali dari nol
                int[] tgl = {c.get(Calendar.DAY_OF_MONTH)+1, c.get(Calendar.MONTH), c.get(Calendar.YEAR)};
                // The default is today plus one day, with the month zero-based. The day is not
                // normalised here, so 31 January yields {32, 0, year}, which the picker receives
                // as is.
                model.showDatePickerDialog(view, getActivity(), tgl, taskSetuju);
            }
        });

        ImageView bt_tgluji = vroot.findViewById(R.id.bttgluji);
        bt_tgluji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Runnable taskSetuju = new Runnable() {
                    @Override
                    public void run() {
                        setTanggalSelo();
                    }
                };
                // default tanggal besok
                final Calendar c = Calendar.getInstance();
                //bulan diawali dari nol
                int[] tgl = {c.get(Calendar.DAY_OF_MONTH)+1, c.get(Calendar.MONTH), c.get(Calendar.YEAR)};
                // The icon opens the same picker as tapping the field, but anchored on edtgluji so
                // the chosen date lands in the text field.
                model.showDatePickerDialog(edtgluji, getActivity(), tgl, taskSetuju);
            }
        });

        //region WAKTU UJI
        spWaktu = vroot.findViewById(R.id.spwaktuuji);
        spTambahan = vroot.findViewById(R.id.sptambahan);

        // Position 0 counts as "not chosen" in simpanData. The selected index itself, not its
        // text, is what gets sent as "waktu".
        ArrayAdapter<String> adapterWaktu = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, model.dataWaktu);
        spWaktu.setAdapter(adapterWaktu);
        spWaktu.setSelection(0);
        //endregion

        //region TEMPELAN
        spTempelan = vroot.findViewById(R.id.sptempelan);
        // Only the position matters on save: index 0 sends "T" and any other index sends "Y".
        ArrayAdapter<String> adapterTempelan = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, model.dataTempelan);
        spTempelan.setAdapter(adapterTempelan);
        spTempelan.setSelection(0);
        //endregion

        //region tombol
        ll = vroot.findViewById(R.id.llkettgl);
        // The date summary stays hidden until a "jumlah" reply arrives in UncalkanPost.
        ll.setVisibility(View.GONE);
        Button btsimpan = vroot.findViewById(R.id.btpendaftaran);

        btsimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpanData();
            }
        });
        //endregion

        return vroot;
    }

    /**
     * Checks the test number first, then all three plate parts, alerting and focusing the first
     * gap. The request is sent only when both checks pass.
     */
    private void CekKendaraan() {
        iscek=true;
        if (enomoruji.getText().toString().equalsIgnoreCase("")) {
            model.myAlert(getActivity(),"No Uji Belum diisi!", 0);
            enomoruji.requestFocus();
            return;
        }
        if(eplat1.getText().toString().trim().equalsIgnoreCase("") ||
                eplat2.getText().toString().trim().equalsIgnoreCase("") ||
                eplat3.getText().toString().trim().equalsIgnoreCase("")) {
            model.myAlert(getActivity(), "Silakan lengkapi nomor kendaraan", 0);
            eplat1.requestFocus();
            return;
        }
        params = new ArrayList<>(2);
        // The plate parts are joined with no separator, so "AB", "1234" and "CD" become
        // "AB1234CD". simpandatavoid builds it the same way.
        params.add(new BasicNameValuePair("nomorken", eplat1.getText().toString() + eplat2.getText().toString() + eplat3.getText().toString()));
        params.add(new BasicNameValuePair("nouji", enomoruji.getText().toString()));
        new cekKendaraanPost(params).execute();
    }

    /**
     * Builds the URL as model.HOST plus a query such as "?mn=api&f=daftar" and form-encodes _param
     * as the POST body. It returns null on a protocol or I/O error, on a reply with no body, or on
     * a body that is not a JSON object. Every calling task treats null as a failure and only
     * dismisses its dialog.
     */
    public JSONObject sendPost(String _url, List<NameValuePair> _param){
        JSONObject jsonObject = null;
        try {
            String url = model.HOST + _url;

            // A new client is created for each call; nothing is kept between requests.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(_param));

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            if (httpEntity != null) {
                String JSONResponse = EntityUtils.toString(httpEntity);

                try {

                    jsonObject = new JSONObject(JSONResponse);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same flow as sendPost but the POST carries no body. It returns null in the same cases.
     */
    public JSONObject sendPostNoParam(String _url){
        JSONObject jsonObject = null;
        try {
            String url = model.HOST + _url;

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();

            if (httpEntity != null) {
                String JSONResponse = EntityUtils.toString(httpEntity);

                try {

                    jsonObject = new JSONObject(JSONResponse);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Called after a date is confirmed. It sends only the date and leaves the reply to
     * UncalkanPost.
     */
    private void setTanggalSelo() {
        params = new ArrayList<>(2);
        params.add(new BasicNameValuePair("tgl", model.tglTerpilihString));

        new UncalkanPost(params).execute();
    }

    /**
     * The first failing check alerts and stops, so at most one message shows per tap. Non-"UP"
     * codes check date, test number, plate, time slot, then JBB for the JBB codes. "UP" skips the
     * test number but always needs JBB. The date check reads the text field, but the value
     * actually sent is model.tglTerpilihString.
     */
    private void simpanData() {

        if(edtgluji.getText().toString().trim().equalsIgnoreCase("")) {
            model.myAlert(getActivity(), "Tanggal Uji belum dipilih", 0);
        }
        else if(!model.STT.equalsIgnoreCase("UP")){
            if (enomoruji.getText().toString().trim().equalsIgnoreCase("")) {
                model.myAlert(getActivity(), "Nomor Uji Belum diisi", 0);
                enomoruji.requestFocus();
            } else
            if(eplat1.getText().toString().trim().equalsIgnoreCase("") ||
                    eplat2.getText().toString().trim().equalsIgnoreCase("") ||
                    eplat3.getText().toString().trim().equalsIgnoreCase("")) {
                model.myAlert(getActivity(), "Nomor kendaraan belum diisi dengan benar", 0);
                eplat1.requestFocus();
            } else
            if(spWaktu.getSelectedItemPosition() == 0){
                model.myAlert(getActivity(),"Waktu Uji belum dipilih", 0);
            } else
            if((model.STT.equalsIgnoreCase("UP") ||model.STT.equalsIgnoreCase("NU") || model.STT.equalsIgnoreCase("MM")) && edJBB.getText().toString().trim().equalsIgnoreCase("")){
                model.myAlert(getActivity(),"JBB Belum diisi", 0);
            }
            else {
                simpandatavoid();
            }
        } else
        {
            if(eplat1.getText().toString().trim().equalsIgnoreCase("") ||
                    eplat2.getText().toString().trim().equalsIgnoreCase("") ||
                    eplat3.getText().toString().trim().equalsIgnoreCase("")) {
                model.myAlert(getActivity(), "Nomor kendaraan belum diisi dengan benar", 0);
                eplat1.requestFocus();
            } else
            if(spWaktu.getSelectedItemPosition() == 0){
                model.myAlert(getActivity(),"Waktu Uji belum dipilih", 0);
            } else
            if(edJBB.getText().toString().trim().equalsIgnoreCase("")){
                model.myAlert(getActivity(),"JBB Belum diisi", 0);
            } else {
                simpandatavoid();
            }
        }
    }

    /**
     * Fields sent for every code: tgl, jenis (the STT code), waktu (spinner index), nomorken,
     * no_hp and tempelan. nouji is added for every code except "UP", jbb for "UP"/"NU"/"MM", and
     * tambahan for "UB"/"RB".
     */
    private void simpandatavoid() {
        params = new ArrayList<>(2);
        Log.d("TGL",model.tglTerpilihString);
        params.add(new BasicNameValuePair("tgl", model.tglTerpilihString));
        params.add(new BasicNameValuePair("jenis", model.STT));
        params.add(new BasicNameValuePair("waktu", String.valueOf(spWaktu.getSelectedItemPosition())));
        if(model.STT.equalsIgnoreCase("UP")){
            params.add(new BasicNameValuePair("nomorken", eplat1.getText().toString() + eplat2.getText().toString() + eplat3.getText().toString()));
        }
        else {
            params.add(new BasicNameValuePair("nomorken", eplat1.getText().toString() + eplat2.getText().toString() + eplat3.getText().toString()));
            params.add(new BasicNameValuePair("nouji", enomoruji.getText().toString()));
        }
        if(model.STT.equalsIgnoreCase("UP")||model.STT.equalsIgnoreCase("NU")||model.STT.equalsIgnoreCase("MM")){
            params.add(new BasicNameValuePair("jbb", edJBB.getText().toString()));
        }
        if(model.STT.equalsIgnoreCase("UB")||model.STT.equalsIgnoreCase("RB")){
            // ambilKode turns an entry such as "12 - Foo" into "12"; the placeholder "0 -  Tidak
            // Ada", or a list that failed to load, sends "0".
            params.add(new BasicNameValuePair("tambahan",spTambahan.getSelectedItem() == null ? "0" : ambilKode(spTambahan.getSelectedItem().toString())));
        }
        // The phone number is sent as model.ext_no followed directly by model.nohp, with nothing
        // between them.
        params.add(new BasicNameValuePair("no_hp", model.ext_no + model.nohp));
        String isikken = spTempelan.getSelectedItemPosition() == 0 ? "T" : "Y";
        params.add(new BasicNameValuePair("tempelan", isikken));
        Log.d("ISIAN",Arrays.deepToString(params.toArray()));
        new simpanPostData(params).execute();
    }

    /**
     * Splits on every "-" and keeps the trimmed first piece. Text with no hyphen comes back whole,
     * trimmed, and text starting with "-" gives "".
     */
    public String ambilKode(String text) {
        String[] sb = text.split("-");
        return sb[0].trim();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //region PROSES
    class UncalkanPost extends MyTask {
        /**
         * Created in onPreExecute and made non-cancelable, so the user cannot close it before
         * onPostExecute dismisses it on each path.
         */
        ProgressDialog pDialog;
        private List<NameValuePair> param;

        public UncalkanPost(List<NameValuePair> _param) {
            this.param = _param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Sedang mengambil data...!");
                pDialog.setIndeterminate(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... args) {
            // The reply is also kept in model.hasilJsonObj. onPostExecute reads it back from there
            // instead of parsing result, so the shared field must still hold this reply at that
            // point.
            model.hasilJsonObj = sendPost("?mn=api&f=jumlah",param);
            return model.hasilJsonObj != null ? model.hasilJsonObj.toString() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // request failed or the response was not JSON
            if (result == null) {
                pDialog.dismiss();
                return;
            }

            // The panel is shown before the keys are read. If "pagi" or "siang" is missing, it
            // stays visible with whatever text those views already had.
            ll.setVisibility(View.VISIBLE);
            tvtgl.setText(edtgluji.getText().toString());
            try {
                tvpagi.setText(model.hasilJsonObj.getString("pagi"));
                tvsiang.setText(model.hasilJsonObj.getString("siang"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pDialog.dismiss();

        }

    }

    class simpanPostData extends MyTask {
        ProgressDialog pDialog;
        private List<NameValuePair> param;

        public simpanPostData(List<NameValuePair> _param) {
            this.param = _param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Sedang menyimpan data...!");
                pDialog.setIndeterminate(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... args) {
            // Sends the form built by simpandatavoid.
            model.hasilJsonObj = sendPost("?mn=api&f=daftar",param);
            return model.hasilJsonObj != null ? model.hasilJsonObj.toString() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // request failed or the response was not JSON
            if (result == null) {
                pDialog.dismiss();
                return;
            }

            try {
                // Expects a string "status" plus "data" holding "isi". If any of these is missing,
                // the JSONException skips every alert and only the dialog is dismissed.
                String hasil = model.hasilJsonObj.getString("status");
                JSONObject data = model.hasilJsonObj.getJSONObject("data");
                String isi = data.getString("isi");
                if(hasil.equalsIgnoreCase("200")){
                    model.myAlert(getActivity(), "Berhasil\n"+ isi, 0);
                    // The cast requires the host activity to be Main. On success the fragment asks
                    // it to remove this fragment and reload.
                    Main lp = (Main) getActivity();
                    lp.hapusFragment();
                    lp.tokkanSemuaReload(true);
                }
                else{
                    model.myAlert(getActivity(), "Gagal\n"+ isi, 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pDialog.dismiss();

        }

    }
    class cekKendaraanPost extends MyTask {
        ProgressDialog pDialog;
        private List<NameValuePair> param;

        public cekKendaraanPost(List<NameValuePair> _param) {
            this.param = _param;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Sedang Mengecek Data...!");
                pDialog.setIndeterminate(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... args) {
            // The reply is read from model.hasilJsonObj, the same shared field every other task
            // here writes.
            model.hasilJsonObj = sendPost("?mn=api&f=cek_ken",param);
            return model.hasilJsonObj != null ? model.hasilJsonObj.toString() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // request failed or the response was not JSON
            if (result == null) {
                pDialog.dismiss();
                return;
            }

            try {
                String hasil = model.hasilJsonObj.getString("status");
                JSONObject data = model.hasilJsonObj.getJSONObject("data");
                String isi = data.getString("isi");
                // Status "200" shows isi with alert type 0. Any other status uses type 1 and
                // clears iscek.
                if(hasil.equalsIgnoreCase("200")){
                    model.myAlert(getActivity(), isi, 0);
                }
                else{
                    model.myAlert(getActivity(), isi, 1);
                    if(iscek){
                        iscek = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pDialog.dismiss();

        }

    }
    //endregion

    class AmbilTambahan extends MyTask {
        ProgressDialog pDialog;

        public AmbilTambahan() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Sedang mengambil data...!");
                pDialog.setIndeterminate(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.show();
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(String... args) {
            // This endpoint takes no parameters, so the body-less POST is used.
            model.hasilJsonObj = sendPostNoParam("?mn=api&f=biaya_tambahan");
            return model.hasilJsonObj != null ? model.hasilJsonObj.toString() : null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // request failed or the response was not JSON
            if (result == null) {
                pDialog.dismiss();
                return;
            }
            // If "data" is missing or not an array, the JSONException leaves spTambahan without
            // this list. With no adapter, getSelectedItem is null and "0" is sent on save.
            JSONArray jarray = new JSONArray();
                try {
                List<String> strings = new ArrayList<String>();
                jarray = model.hasilJsonObj.getJSONArray("data");
                // The placeholder at index 0 carries code "0", the value ambilKode extracts from
                // it when nothing else is picked.
                strings.add("0 -  Tidak Ada");
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jObject = jarray.getJSONObject(i);
                    // Each entry becomes "ID - URAI", so {"ID":12,"URAI":"Foo"} shows as "12 -
                    // Foo". ambilKode later cuts this back to "12" at the first hyphen.
                    strings.add(jObject.get("ID")+" - "+jObject.get("URAI"));
                }
                ArrayAdapter<String> adapterTambahan = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, strings);
                spTambahan.setAdapter(adapterTambahan);
                spTambahan.setSelection(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pDialog.dismiss();

        }

    }
}
