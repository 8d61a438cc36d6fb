/*
 * Looks up a vehicle by a plate number typed in three parts. It sends the plate and the user's
 * phone number as a form POST from a task, fills the detail views from the JSON "data" object, and
 * keeps the inspection entries that have a result in model.DATAUJIBERKALA. A second button opens a
 * full-screen dialog listing those entries. The task's background step stores the parsed reply in
 * model.hasilJsonObj, and onPostExecute reads it there. The dialog title uses the current plate
 * fields, but the list shows whatever the singleton holds from the last successful lookup.
 */
package com.branelix.interglobal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    /**
     * The three plate parts: the first is capped at 2 characters, the third at 3, and focus leaves
     * the second at 4.
     */
    private EditText eplat1,eplat2,eplat3;
    private MyProperties model=MyProperties.getInstance();
    private TextView tvuji,tvkendali,tvnoken,tvnama,tvident,tvtelp,tvmerek,tvtipe,tvjenis,tvalamat, tvnotif;
    private Button btCari, btUjiberkala;
    private View vroot;
    private ImageButton btback;

    private LinearLayout lhasil;
    /**
     * Rebuilt on each search and handed to a new task.
     */
    private List<NameValuePair> params;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {



        vroot= inflater.inflate(R.layout.search_fragment, container, false);
        ((Main)getActivity()).toolbar.setVisibility(View.VISIBLE);

        eplat1 = (EditText)vroot.findViewById(R.id.edt_noken_first);
        eplat2 = (EditText)vroot.findViewById(R.id.edt_noken);
        eplat3 = (EditText)vroot.findViewById(R.id.edt_noken_last);

        tvuji 		= (TextView)vroot.findViewById(R.id.txt_nouji);
        tvkendali 	= (TextView)vroot.findViewById(R.id.txt_nokendali);
        tvnoken 	= (TextView)vroot.findViewById(R.id.txt_noken);
        tvnama 	= (TextView)vroot.findViewById(R.id.txt_pemilik);
        tvident		= (TextView)vroot.findViewById(R.id.txt_identitas);
        tvtelp 	= (TextView)vroot.findViewById(R.id.txt_telp);
        tvmerek		= (TextView)vroot.findViewById(R.id.txt_merek);
        tvtipe 	= (TextView)vroot.findViewById(R.id.txt_type);
        tvjenis 	= (TextView)vroot.findViewById(R.id.txt_jenis);
        tvalamat 	= (TextView)vroot.findViewById(R.id.txt_alamat);
        tvnotif		= (TextView)vroot.findViewById(R.id.txt_search_notif);

        lhasil 	= (LinearLayout)vroot.findViewById(R.id.linear_hasil);

        btCari = (Button)vroot.findViewById(R.id.btn_search);
        btUjiberkala = (Button)vroot.findViewById(R.id.btn_ujiberkala);

        btCari.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cariPlat();

            }
        });

        // The length filter caps the input, and AllCaps uppercases each letter as it is typed.
        eplat1.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(2),
                new InputFilter.AllCaps()
        });
        eplat3.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(3),
                new InputFilter.AllCaps()
        });
        eplat1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus moves on once the first part reaches two characters, which its filter
                // makes the maximum.
                if (eplat1.getText().toString().length() == 2) {
                    eplat2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        eplat2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The middle part has no length filter, so reaching four characters only moves the
                // focus.
                if (eplat2.getText().toString().length() == 4) {
                    eplat3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        btUjiberkala.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The parts are joined without separators, for example "B" + "1234" + "XYZ" gives
                // "B1234XYZ", and the result is used only for the dialog title.
                String plat = eplat1.getText().toString() + eplat2.getText().toString() + eplat3.getText().toString();
                lihatUjiBerlaku(plat);
            }
        });


        return vroot;
    }
    private void cariPlat()
    {
        // All three parts are required, and whitespace-only input counts as empty.
        if(eplat1.getText().toString().trim().equalsIgnoreCase("")
                || eplat2.getText().toString().trim().equalsIgnoreCase("")
                || eplat3.getText().toString().trim().equalsIgnoreCase(""))
        {
            model.myAlert(getActivity(),"Silakan lengkapi nomor kendaraan",0);
            eplat1.requestFocus();
        }
        else
        {
            // getCurrentFocus returns null when no view has focus, and the resulting exception is
            // caught.
            try {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {
                // no focused view, nothing to hide
            }

            params = new ArrayList<NameValuePair>(2);
            params.add(new BasicNameValuePair("nomorken", eplat1.getText().toString() + eplat2.getText().toString() + eplat3.getText().toString()));
            // The phone number is sent with model.ext_no in front of it.
            params.add(new BasicNameValuePair("no_hp", model.ext_no+model.nohp));

            // Each search runs a new task instance with the freshly built parameters.
            new cariDataNoKendaraan(params).execute();
        }
    }
    /**
     * The host comes from the vehicle.host system property, falling back to the built-in default,
     * with cls appended as the query. The pairs are sent form-encoded. The result is null on
     * protocol or I/O errors, on a reply without a body, or when the body is not valid JSON, with
     * each error printed to the stack trace.
     */
    public JSONObject sendPost(String cls, final List<NameValuePair> nvp) {
        JSONObject jsonObject = null;
        try {
            String URL = System.getProperty("vehicle.host", "https://vehicle-info.example/index.php") + cls;
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(URL);
            post.setEntity(new UrlEncodedFormEntity(nvp));
            final HttpResponse resp = client.execute(post);
            final HttpEntity entity = resp.getEntity();
            if (entity != null) {

                String temp = EntityUtils.toString(entity);
                try {
                    jsonObject = new JSONObject(temp);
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
    class cariDataNoKendaraan  extends MyTask{
        ProgressDialog progd ;
        private List<NameValuePair> nvp;
        public cariDataNoKendaraan(List<NameValuePair> nvp) {
            this.nvp = nvp;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // The spinner cannot be dismissed by the user; onPostExecute closes it on every
                // path.
                progd =new ProgressDialog(getActivity());
                progd.setMessage("Sedang Mengecek Data...!");
                progd.setIndeterminate(false);
                progd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progd.setCancelable(false);
                progd.setCanceledOnTouchOutside(false);
                progd.show();
            } catch (Exception e) {
                // dialog could not be shown, continue without it
            }
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected String doInBackground(String... param) {

            // The parsed reply goes into the shared singleton, and the returned string lets
            // onPostExecute test for failure with a null check.
            model.hasilJsonObj=sendPost("?mn=api&f=info", nvp);
            return model.hasilJsonObj != null ? model.hasilJsonObj.toString() : null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // request failed or the response was not JSON
            if (result == null) {
                // A failed request only removes the spinner; the result views and the stored list
                // keep their previous contents.
                progd.dismiss();
                return;
            }
            Log.d("TAI",result);
            try {

                // getString also turns a numeric status into text, so 200 and "200" both match. A
                // missing key throws JSONException, which is caught below, and the spinner is
                // still dismissed.
                if(model.hasilJsonObj.getString("status").equalsIgnoreCase("200"))
                {
                    tvnotif.setVisibility(View.GONE);
                    lhasil.setVisibility(View.VISIBLE);

                    JSONObject temobj = model.hasilJsonObj.getJSONObject("data");

                    tvuji.setText(temobj.getString("no_uji"));
                    tvkendali.setText(temobj.getString("no_kendali"));
                    tvnoken.setText(temobj.getString("nomor_ken"));
                    tvnama.setText(temobj.getString("pemilik"));

                    // Only the first space-separated token is shown, and only when there are at
                    // least two. For example, "A B" shows "A", while a single token shows nothing.
                    String[] arrId = temobj.getString("identitas").split(" ");
                    if(arrId.length > 1)
                        tvident.setText(arrId[0]);
                    else
                        tvident.setText("");

                    // A phone value of "0" is shown as blank.
                    if(temobj.getString("telpon").equalsIgnoreCase("0"))
                        tvtelp.setText("");
                    else
                        tvtelp.setText(temobj.getString("telpon"));

                    tvmerek.setText(temobj.getString("merek"));
                    tvtipe.setText(temobj.getString("tipe"));
                    tvjenis.setText(temobj.getString("jenis"));
                    tvalamat.setText(temobj.getString("alamat"));

                    // Each entry pairs a map key with a JSON field name, and the maps are later
                    // read by the left-hand keys such as NILAI and NOPERIKSA.
                    List<String> items = Arrays.asList("NOPERIKSA-no_periksa","PLAT-nomor_ken","NILAI-nilai","TGLAKHIR-tgl_berakhir","TGLDAFTAR-tgldaftar","TGLUJI-tgluji",
                            "TGLBERLAKU-tglberlaku","CATATAN-catatan");
                    ArrayList<HashMap<String, String>> temp =  model.pecahDataJson(temobj,"ujiberkala",items);

                    // The list is reset only when a vehicle is found. A found vehicle with no
                    // usable entries leaves it empty, while a not-found reply leaves the previous
                    // list in place.
                    model.DATAUJIBERKALA=new ArrayList<HashMap<String, String>>();
                    if(temp!= null)
                    {
                        if(temp.size()>0)
                        {
                            // keep only tests that have a result
                            for(int xz =0;xz < temp.size();xz++)
                            {
                                // Entries whose NILAI is "0" are dropped; every other value, such
                                // as "L", is kept for the dialog.
                                if (!temp.get(xz).get("NILAI").trim().equalsIgnoreCase("0"))
                                {
                                     model.DATAUJIBERKALA.add(temp.get(xz));

                                }
                            }
                            Log.d("TAI ISI",Arrays.deepToString(model.DATAUJIBERKALA.toArray()));
                        }
                    }

                }
                else
                {
                    // Reached for any status other than 200: the result panel is hidden and the
                    // notice is shown instead.
                    tvnotif.setText("- Data tidak ditemukan, silakan cek kembali -");
                    model.myAlert(getActivity(),"Nomor Kendaraan yang anda masukkan tidak terdaftar.\nSilakan cek kembali.",1);
                    lhasil.setVisibility(View.GONE);
                    tvnotif.setVisibility(View.VISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after both status branches and after a caught JSONException.
            progd.dismiss();

        }

    }
    /**
     * The dialog uses a light full-screen theme with the dim behind it cleared; the plate is used
     * only in the uppercased title.
     */
    public void lihatUjiBerlaku(String plat)
    {
        final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        //setup your dialog layout here
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.fragmen_ujiberlaku);
        dialog.setCancelable(true);

        final ListView ldata = (ListView)dialog.findViewById(R.id.lstdatauji);
        final TextView tvketuji = (TextView)dialog.findViewById(R.id.txtKetujiberlaku);
        TextView tvjudul = (TextView)dialog.findViewById(R.id.txtjudulujiberlaku);
        tvjudul.setText(("Daftar Uji Berlaku\n- " + plat + " -").toUpperCase());
        btback = (ImageButton)dialog.findViewById(R.id.btbackcancel);

        // A null or empty list shows the text notice instead of the ListView.
        if(model.DATAUJIBERKALA!=null)
        {
            if(model.DATAUJIBERKALA.size() > 0)
            {
                tvketuji.setVisibility(View.GONE);
                ldata.setVisibility(View.VISIBLE);
                ldata.setAdapter(new DataAdap(getActivity(), model.DATAUJIBERKALA));
            }
            else{
                tvketuji.setVisibility(View.VISIBLE);
                ldata.setVisibility(View.GONE);
            }
        }
        else
        {
            tvketuji.setVisibility(View.VISIBLE);
            ldata.setVisibility(View.GONE);
        }
        btback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // FLAG_FULLSCREEN is cleared after show, so the status bar stays visible although the
        // theme is full-screen.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * row, inflater and data come from MyAdapter; the row is inflated from item_datauji whenever
     * it is still null after the superclass call.
     */
    class DataAdap extends MyAdapter {
        public DataAdap(Activity a, ArrayList<HashMap<String, String>> d) {
            super(a, d);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getView(position, convertView, parent);

            if (row == null) {
                row = inflater.inflate(R.layout.item_datauji, null);
            }
            HashMap<String, String> item = data.get(position);

            TextView tno, tnilai, ttgluji, ttglberalaku, ttglakhir;
            tno = (TextView) row.findViewById(R.id.txt_no);
            tnilai = (TextView) row.findViewById(R.id.txt_nilai);
            ttgluji = (TextView) row.findViewById(R.id.txt_tgluji);
            ttglberalaku = (TextView) row.findViewById(R.id.txt_tglberlaku);
            ttglakhir = (TextView) row.findViewById(R.id.txt_tglakhir);

            tno.setText(item.get("NOPERIKSA"));
            // A NILAI of "L" in either case, ignoring spaces, is shown as Lulus, and any other
            // value as Tidak Lulus.
            if(item.get("NILAI").trim().equalsIgnoreCase("L"))
                tnilai.setText("Lulus");
            else
                tnilai.setText("Tidak Lulus");
            ttgluji.setText( item.get("TGLUJI"));
            ttglberalaku.setText( item.get("TGLBERLAKU"));
            ttglakhir.setText(  item.get("TGLAKHIR"));
            return row;
        }
    }
    @Override
    public void onResume() {
        super.onResume();

    }

}
