/*
 * Keeps app-wide state in one lazily created shared instance, alongside helpers used across
 * screens: zipping files, quoting SQL literals, saving and loading JPEG photos under dirFoto,
 * showing dialogs built from R.layout.mydialog, building query strings, PBKDF2 password hashing,
 * reading the login row, turning JSON arrays into lists, and sending requests. getDataJSon encodes
 * its parameters through getFormData, fetches through JSONParser, and keeps the parsed reply in
 * hasilJsonObj only when the status check passes. panggilPost shows a progress dialog and hands
 * off to sendPost, whose success or error callback dismisses it. Callers must set dbHelper and
 * dirFoto before using the login or photo helpers, and ambilDataLogin reads through the static
 * model, so getInstance must have run first.
 */
package com.branelix.interglobal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProperties {
    public DataBaseHelper  dbHelper;
    /**
     * Shared instance created by getInstance; ambilDataLogin reaches dbHelper through this field
     * rather than through this.
     */
    private static MyProperties               model        ;

    /**
     * Base folder for simpanFotoKeSDCard and ambilFotoDariSDCard, which build every photo path
     * from it, so it must be set before either is called.
     */
    public  File     dirFoto ;
    /**
     * Endpoint can be replaced through the api.host system property; sendPost appends its own
     * query string to it.
     */
    public final String HOST = System.getProperty("api.host", "https://api.example/index.php");
    public SharedPreferences permissionStatus;

    /**
     * Both flags are written by ambilDataLogin: isDaftar is true only when a row was found, and
     * isLogin mirrors that row's login column.
     */
    public boolean      isDaftar = false,
                        isLogin  = false;
    /**
     * Filled by ambilDataLogin from the stored row; pass holds the password column exactly as
     * stored.
     */
    public String       ext_no   = "",
                        nohp     = "",
                        nama     = "",
                        pass     = "",
                        passnoencrip     = "";

    /**
     * Reply from the last getDataJSon call, reset to null whenever that call fails or its status
     * check does not pass.
     */
    public JSONObject hasilJsonObj = null;

    public String TOA = "Halo halo";

    public boolean sentToSettings,
                    isSimpan = true;
    public String RandomID, STT, tokenUrl = "";
    /**
     * Size in bytes of both the copy array and the BufferedInputStream buffer in zip.
     */
    private final int BUFFER = 80000;
    public int[] tglTerpilih;
    public String tglTerpilihString;
    /**
     * Arrays.asList gives fixed-size lists, so add or remove on these throws
     * UnsupportedOperationException.
     */
    public List<String> dataWaktu = Arrays.asList("Pilih Waktu Uji","Pagi","Siang");
    public List<String> dataTempelan = Arrays.asList("Tidak","Ya");
    public String[] shortBulan = {"Jan", "Feb", "Mar", "Ap", "Mei", "Jun", "Jul", "Agus", "Sept", "Okt", "Nov", "Des"};
    public String[] umumBulan = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September",
                                 "Oktober", "November", "Desember"};
    public String[] umumHari = {"Minggu", "Senin", "Selasa", "Rabu", "Kamis", "Jum'at", "Sabtu"};

    //#region "AREA DATA TABLE"
    public ArrayList<HashMap<String, String>>   DATAMM                 ,
                                                DATAUP                 ,
                                                DATAUJIBERKALA         ,
                                                DATARMK                ,
                                                DATARB                 ,
                                                DATARNU                ,
                                                DATANU                 ,
                                                DATAUB                 ;
    public ArrayList<String>                    dataPlat;
    public String judulOpsi                            ;
    //#endregion



    public MyProperties(){
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each create a separate
     * instance.
     */
    public static synchronized MyProperties getInstance(){
        if(model == null) {
            model = new MyProperties();
        }
        return model;
    }


    public long buatTimeStamp(){
        Calendar now = Calendar.getInstance();
        return now.getTimeInMillis();
    }

    /**
     * Writes every listed file into a new archive at zipFileName. Any exception, such as a missing
     * input file, makes it return false and leaves a partial archive behind. Two inputs with the
     * same file name in different folders produce the same entry name, and putNextEntry then
     * throws ZipException, which also ends in false.
     */
    public boolean zip(ArrayList<String> _files, String zipFileName) {
        boolean result = true;
        try  {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipFileName);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            byte data[] = new byte[BUFFER];

            for(int i = 0; i < _files.size(); i++) {
                FileInputStream fi = new FileInputStream(_files.get(i));
                origin = new BufferedInputStream(fi, BUFFER);

                // Entry name is the text after the last slash, so "a/b/img.jpg" becomes "img.jpg";
                // a path with no slash gives lastIndexOf -1 and keeps the whole string.
                ZipEntry entry = new ZipEntry(_files.get(i).substring(_files.get(i).lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
            }

            // Closing the ZipOutputStream writes the archive's central directory and closes the
            // file stream beneath it; without this step the archive cannot be read.
            out.close();
        } catch(Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Builds an SQL string literal: null becomes two quotes with nothing between them, and every
     * single quote inside is doubled, so it's becomes 'it''s'.
     */
    public String quotedStr(String source){

        String hasil="";
        if (source==null){
            hasil = "''";
        }
        else{
            hasil = "'"+source+"'";
            if (source.contains("'")) {
                source = source.replaceAll("'", "''");
                hasil = "'"+source+"'";
            }
        }
        return hasil;

    }

    /**
     * Saves as JPEG at quality 100 to dirFoto/photo_<namaGambar>.jpg and replaces any existing
     * file of that name; IO errors are only printed, so the caller is not told about a failed
     * save.
     */
    public void simpanFotoKeSDCard(Bitmap photo, String namaGambar) {

        File mediaFile = new File(dirFoto, "photo_"+namaGambar+".jpg");

        try {
            FileOutputStream fos = new FileOutputStream(mediaFile);
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads dirFoto/<namaGambar>.jpg with no photo_ prefix added, so to load a file saved by
     * simpanFotoKeSDCard the caller passes the name including that prefix. A missing file gives
     * the camera drawable instead, and a file that cannot be decoded gives null from decodeStream.
     */
    public Bitmap ambilFotoDariSDCard(Activity act, String namaGambar) {
        Bitmap bitmap = null;

        File imgFile = new  File(dirFoto + "/"+namaGambar+".jpg");

        if(imgFile.exists()){
            try {
                bitmap = BitmapFactory.decodeStream(new FileInputStream(imgFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        }
        else{
            bitmap = BitmapFactory.decodeResource(act.getResources(),
                    R.drawable.camera);
        }

        return bitmap;
    }

    /**
     * jenis 0, 1 and 2 choose the title and icon; any other value leaves the title empty and keeps
     * the tanya icon set just before.
     */
    public void myAlert(final Activity act, String isiAlert, int jenis){

        final Dialog openDialog = new Dialog(act);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.mydialog);
        TextView text = (TextView) openDialog.findViewById(R.id.dialog_text);
        ImageView image = (ImageView) openDialog.findViewById(R.id.dialog_image);
        image.setImageResource(R.drawable.tanya);
        String hasil = "";
        if(jenis==0){
            hasil = "Informasi";
            image.setImageResource(R.drawable.info);
        }
        else if(jenis==1){
            hasil = "Peringatan";
            image.setImageResource(R.drawable.warning);
        }
        else if(jenis==2){
            hasil = "Error";
            image.setImageResource(R.drawable.error);
        }
        TextView txtjudul = (TextView) openDialog.findViewById(R.id.txtJudulAlert);
        txtjudul.setText(hasil);
        text.setText(isiAlert);

        Button ok = (Button) openDialog.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDialog.dismiss();
            }
        });

        //Agra dinamis
        openDialog.show();
        // Sizing comes after show(): the width is the full screen width less 70 px, so 1080 gives
        // 1010. The transparent background removes the default dialog frame, leaving only the
        // layout's own drawing visible.
        Window window = openDialog.getWindow();
        int screenWidth = getScreenWidth()-70;
        window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Works like the String version, but also marks web addresses in isiAlert as tappable links.
     */
    public void myAlert(final Activity act, SpannableString isiAlert, int jenis){

        final Dialog openDialog = new Dialog(act);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.mydialog);
        TextView text = (TextView) openDialog.findViewById(R.id.dialog_text);
        ImageView image = (ImageView) openDialog.findViewById(R.id.dialog_image);
        image.setImageResource(R.drawable.tanya);
        String hasil = "";
        if(jenis==0){
            hasil = "Informasi";
            image.setImageResource(R.drawable.info);
        }
        else if(jenis==1){
            hasil = "Peringatan";
            image.setImageResource(R.drawable.warning);
        }
        else if(jenis==2){
            hasil = "Error";
            image.setImageResource(R.drawable.error);
        }
        TextView txtjudul = (TextView) openDialog.findViewById(R.id.txtJudulAlert);
        txtjudul.setText(hasil);
        text.setText(isiAlert);
        // Linkify adds URL spans to isiAlert, and LinkMovementMethod is what makes the spans in
        // the text view respond to taps.
        Linkify.addLinks(isiAlert, Linkify.WEB_URLS);
        text.setMovementMethod(LinkMovementMethod.getInstance());

        Button ok = (Button) openDialog.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDialog.dismiss();
            }
        });

        //Agra dinamis
        openDialog.show();
        Window window = openDialog.getWindow();
        int screenWidth = getScreenWidth()-70;
        window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Confirmation dialog that the back key and outside taps cannot dismiss. The OK button runs
     * fungsi first and then dismisses; cancel only dismisses, so fungsi never runs on that path.
     */
    public void myAlert(final Activity act, String isiAlert, final Runnable fungsi){

        final Dialog openDialog = new Dialog(act);
        openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        openDialog.setContentView(R.layout.mydialog);
        TextView text   = (TextView) openDialog.findViewById(R.id.dialog_text);
        ImageView image = (ImageView) openDialog.findViewById(R.id.dialog_image);
        image.setImageResource(R.drawable.tanya);
        openDialog.setCancelable(false);

        text.setText(isiAlert);

        Button ok = (Button) openDialog.findViewById(R.id.dialog_ok);
        TextView txtjudul = (TextView) openDialog.findViewById(R.id.txtJudulAlert);
        txtjudul.setText("Konfirmasi");
        Button no = (Button) openDialog.findViewById(R.id.dialog_cancel);
        no.setVisibility(View.VISIBLE);

        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openDialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fungsi.run();
                openDialog.dismiss();
            }
        });

        //Agra dinamis
        openDialog.show();
        Window window = openDialog.getWindow();
        // The width margin here is 50 px, narrower than the 70 px used by the other two dialogs.
        int screenWidth = getScreenWidth()-50;
        window.setLayout(screenWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Resources.getSystem() gives the whole display's metrics in pixels, not those of a particular
     * activity's window.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Builds a query string that starts with "?" and joins pairs with "&", URL-encoding both key
     * and value as UTF-8, so {mn=api, q=a b} gives "?mn=api&q=a+b". Empty values give an empty
     * string. Pair order follows ContentValues iteration, not necessarily insertion order. A value
     * stored with putNull throws NullPointerException at toString.
     */
    public String getFormData (ContentValues values) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;


        for (Map.Entry<String, Object> entry : values.valueSet()) {
            if (first) {
                first = false;
                result.append("?");
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }
        return result.toString();
    }

    public String convertPassHash(String pass){
        String hasil = null;
        try {
            // salted PBKDF2, kept as "salt:hash" in hex
            byte[] garam = new byte[16];
            new SecureRandom().nextBytes(garam);
            // PBKDF2 with HMAC-SHA1 runs 100000 iterations over a fresh 16-byte random salt and
            // yields 256 bits. Since the salt differs on every call, hashing the same password
            // twice gives different strings, so checking a password means deriving again with the
            // salt stored in front of the colon. A null pass throws NullPointerException, which is
            // not caught.
            byte[] kunci = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pass.toCharArray(), garam, 100000, 256)).getEncoded();
            // BigInteger(1, …) reads the bytes as unsigned, and the zero-padded widths keep
            // leading zero bytes, so the result is always 32 hex digits, a colon, then 64 hex
            // digits (97 characters).
            hasil = String.format("%032x:%064x", new BigInteger(1, garam), new BigInteger(1, kunci));

            }
            catch(NoSuchAlgorithmException | InvalidKeySpecException e){
                e.printStackTrace();
            }
        // Null when the platform lacks the algorithm.
        return hasil;

    }

    /**
     * Loads the first pengguna row into nohp, nama, pass and isLogin and sets ext_no to +62. With
     * no rows only isDaftar is reset to false, and the other fields keep whatever values they had
     * before.
     */
    public void ambilDataLogin() {
        isDaftar = false;
        Cursor cariData = model.dbHelper.selectTable("select * from pengguna");
        cariData.moveToFirst();
        if(cariData != null && cariData.getCount()>0) {
            ext_no = "+62";
            nohp = cariData.getString(cariData.getColumnIndex("nohp"));
            nama = cariData.getString(cariData.getColumnIndex("nama"));
            pass = cariData.getString(cariData.getColumnIndex("password"));
            // A login column value of 0 means logged out; any other value counts as logged in.
            if(cariData.getInt(cariData.getColumnIndex("login"))==0){isLogin=false;}
            else{isLogin=true;}
            isDaftar=true;
        }
        cariData.close();
    }

    /**
     * Turns each object of the array under key into a map. Each kunci entry is "mapKey-jsonField",
     * so "id-kode" stores the object's kode value under id. A null json gives an empty list, and a
     * JSONException, such as a missing field, stops the loop and returns the rows already built.
     */
    public ArrayList<HashMap<String, String>> pecahDataJson(JSONObject json, String key,List<String> kunci){
        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        try{
            if (json != null) {
                JSONArray data       = json.getJSONArray(key);
                for(int i = 0; i < data.length(); i++) {
                    HashMap<String, String> mapNew = new HashMap<String, String>();
                    JSONObject data_obj = data.getJSONObject(i);

                    for(int j=0;j<kunci.size();j++){
                        String param[] = kunci.get(j).split("-");
                        // Only the map key is trimmed, so "id - kode" reads the field " kode" with
                        // its leading space. For "a-b-c" only b is read, and an entry with no "-"
                        // throws ArrayIndexOutOfBoundsException, which is not caught here.
                        mapNew.put(param[0].trim(), data_obj.getString(param[1]));

                    }
                    listData.add(mapNew);
                }
            }
        }
        catch (JSONException e) {e.printStackTrace();}
        return listData;
    }


    /**
     * Joins the listed fields of each object with " - ": kunci [kode, nama] on {kode:"A1",
     * nama:"X"} gives "A1 - X".
     */
    public ArrayList<String> pecahDataJsonNoHasMap(JSONObject json, String key,List<String> kunci){
        ArrayList<String> listData = new ArrayList<String>();
        try{
            if (json != null) {
                JSONArray data       = json.getJSONArray(key);
                for(int i = 0; i < data.length(); i++) {
                    HashMap<String, String> mapNew = new HashMap<String, String>();
                    JSONObject data_obj = data.getJSONObject(i);
                    String isine = "";
                    for(int j=0;j<kunci.size();j++){
                        isine += data_obj.getString(kunci.get(j))+" - ";
                    }
                    // Removes the trailing " - ". With an empty kunci the string is still empty,
                    // so substring(0, -3) throws StringIndexOutOfBoundsException, which is not
                    // caught.
                    isine = isine.substring(0,isine.length()-" - ".length());
                    listData.add(isine);
                }
            }
        }
        catch (JSONException e) {e.printStackTrace();}
        return listData;
    }
    /**
     * Each listData item is "name#value", added after mn=api, and the method returns "true" or
     * "false" as text. An item named mn replaces api, and a later item with the same name replaces
     * an earlier one.
     */
    public String getDataJSon(String url, List<String> listData, Context aktivity,String namaController){
        JSONParser jParser = new JSONParser();

        ContentValues values = new ContentValues();
        values.put("mn", "api");

        boolean sukses = false;

        for(int i=0;i<listData.size();i++){
            // Text after a second "#" is dropped, and an item with no "#" throws
            // ArrayIndexOutOfBoundsException.
            String[] isine = listData.get(i).split("#");
            values.put(isine[0], isine[1]);
        }

        String alamatfull = "";
        try {
            // If encoding fails, alamatfull stays empty and the request is made with an empty
            // address.
            String param = model.getFormData(values);
            alamatfull = url + param;
            Log.d("ENTOT", alamatfull);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        hasilJsonObj = null;

        hasilJsonObj = jParser.makeHttpRequest(alamatfull,namaController);
        Log.d("ENTOT", "KOPET");

        Log.d("ENTOT", hasilJsonObj.toString());
        try {

            // "status" may be a boolean or a "200" code
            if(hasilJsonObj.optBoolean("status") || hasilJsonObj.getString("status").equalsIgnoreCase("200")) {
                // Reached when status is boolean true, the text "true", or "200" in any letter
                // case. When optBoolean is false and status is missing, getString throws, and the
                // catch below clears the reply.
                sukses = true;
            }
            if(!sukses) hasilJsonObj = null;
        } catch (JSONException e) {
            e.printStackTrace();
            hasilJsonObj = null;
        }

        return String.valueOf(sukses);

    }

    /**
     * The pattern matches the output of Date.toString. SimpleDateFormat uses the device's default
     * locale, so day and month names must be in that language. Text that cannot be parsed gives
     * null, and after(null) then throws NullPointerException.
     */
    private boolean isPackageExpired(String expired)
    {

        Date todayDate = new Date();

        Date expiredDated = stringToDate(expired,"EEE MMM d HH:mm:ss zz yyyy");
        return todayDate.after(expiredDated);

    }

    private Date stringToDate(String aDate, String aFormat)
    {
        if (aDate == null)
            return null;
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
        // This parse overload returns null instead of throwing when parsing fails, and ignores any
        // text after the matched part.
        Date stringData= simpledateformat.parse(aDate, pos);
        return stringData;
    }

    /**
     * view must be an EditText, or the cast throws ClassCastException. tgl needs at least three
     * elements: index 0 goes to setTgl, 1 to setBln and 2 to setThn. The platform fragment manager
     * is used, not the support one.
     */
    public void showDatePickerDialog(final View view, Activity act, int[] tgl, Runnable fungsi) {
        DatePickerFragment newFragment = new DatePickerFragment((EditText) view, fungsi);

        // Set the initial date and open the DatePickerFragment
        newFragment.setTgl(tgl[0]);
        newFragment.setBln(tgl[1]);
        newFragment.setThn(tgl[2]);
        newFragment.show(act.getFragmentManager(), "datePicker");
    }

    public void sendPost(final Activity act, final ProgressDialog progress, Response.Listener<String> listener, final Map<String, String> param) {
        // Every call builds its own RequestQueue, and param is sent as the form body through
        // getParams.
        String SENT_HOST = HOST + "?mn=api&f=req_kode";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, SENT_HOST, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progress.dismiss();
                String pesanErr = null;

                // NoConnectionError is a subclass of NetworkError, so this first branch already
                // takes it. VolleyError types not listed leave pesanErr null, which shows as an
                // empty message.
                if (volleyError instanceof NetworkError) {
                    pesanErr = "Tidak ada koneksi internet, periksa kembali koneksi anda!";
                } else if (volleyError instanceof ServerError) {
                    pesanErr = "Server sedang sibuk cobalah beberapa saat lagi!!";
                } else if (volleyError instanceof AuthFailureError) {
                    pesanErr = "Tidak ada koneksi internet, periksa kembali koneksi anda!";
                } else if (volleyError instanceof ParseError) {
                    pesanErr = "Server sedang sibuk cobalah beberapa saat lagi!!";
                } else if (volleyError instanceof NoConnectionError) {
                    pesanErr = "Tidak ada koneksi internet, periksa kembali koneksi anda!";
                } else if (volleyError instanceof TimeoutError) {
                    pesanErr = "Server sedang sibuk cobalah beberapa saat lagi!!";
                }
                myAlert(act, pesanErr, 2);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return param;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(act);
        requestQueue.add(stringRequest
        );

    }

    /**
     * Shows a progress dialog that cannot be cancelled and runs func after any successful HTTP
     * reply, whatever its body holds. On error, sendPost dismisses the progress and shows the
     * error dialog, and func does not run.
     */
    public void panggilPost(final Activity activity,Map<String, String> param, final Runnable func){
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setMessage("Mengirim Data ....");
        progress.setCancelable(false);
        progress.show();
        sendPost(activity, progress, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                progress.dismiss();
                func.run();

            }
        }, param);
    }
}
