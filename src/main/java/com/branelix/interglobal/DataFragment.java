/*
 * Lists the registrations of one category, chosen by the code in the shared MyProperties field
 * STT, and shows a payment detail when a row is tapped. onCreateView maps the code to a title in
 * model.judulOpsi and hands the matching list to terapkanOrgansasi. A row tap posts that row's
 * UNIX value to the server through AmbilDetailBayar. That task stores the JSON reply in
 * model.hasilJsonObj, which tampilkandetailbayar then reads to fill a dialog. The input button
 * swaps the fragment in Main for InputFragment.
 */
package com.branelix.interglobal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFragment extends Fragment{
	private View vroot;
	private TextView txtJudul,txtNama,txtNoUji,txtNoken,txtIdRetribusi,txtRetribusi,txtBiayaLain,txtDenda,txtKetDetail,txtTotalTagihan,txtKet;
	private ListView lv;
	private MyProperties model = MyProperties.getInstance();
	private List<NameValuePair> params;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		vroot=inflater.inflate(R.layout.fragmen_data_temp, container,false);

		lv=(ListView)vroot.findViewById(R.id.lstdata);
		txtKet=(TextView)vroot.findViewById(R.id.txtKet);
		txtJudul=(TextView) vroot.findViewById(R.id.txtjudul);
		// Codes are compared case-insensitively; an unknown code leaves judulOpsi at its earlier
		// value and calls terapkanOrgansasi with no list.
		if (model.STT.equalsIgnoreCase("UP")) {
			model.judulOpsi = "UJI PERTAMA";
			terapkanOrgansasi(model.DATAUP);
			
		} else if (model.STT.equalsIgnoreCase("UB")) {
			model.judulOpsi = "UJI BERKALA";
			terapkanOrgansasi(model.DATAUB);

		} else if (model.STT.equalsIgnoreCase("NU")) {
			model.judulOpsi = "NUMPANG UJI";
			terapkanOrgansasi(model.DATANU);
			
		} else if (model.STT.equalsIgnoreCase("MM")) {
			model.judulOpsi = "MUTASI MASUK";
			terapkanOrgansasi(model.DATAMM);
			
		} else if (model.STT.equalsIgnoreCase("RNU")) {
			model.judulOpsi = "REKOMENDASI NUMPANG UJI";
			terapkanOrgansasi(model.DATARNU);
			
		} else if (model.STT.equalsIgnoreCase("RMK")) {
			model.judulOpsi = "REKOMENDASI MUTASI KELUAR";
			terapkanOrgansasi(model.DATARMK);

		} else if (model.STT.equalsIgnoreCase("RB")) {
			model.judulOpsi = "RUBAH BENTUK";
			terapkanOrgansasi(model.DATARB);

		}
		

		
		txtJudul.setText("DATA "+model.judulOpsi);
		Button btnInput=(Button) vroot.findViewById(R.id.btinput);
		btnInput.setText("DAFTAR "+model.judulOpsi);
		btnInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Main)getActivity()).setBaseFragement(new InputFragment());	
			}
		});


		return vroot;
	}
	
	/**
	 * A null or empty list shows the txtKet message in place of the list.
	 */
	private void terapkanOrgansasi(final ArrayList<HashMap<String, String>> dataList) {
		if (dataList !=null && dataList.size() >0) {
			txtKet.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			final DataAdap adap=new DataAdap(getActivity(), dataList);
			lv.setAdapter(adap);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0,View arg1, int posisi, long arg3) {
					// The tapped position indexes the same dataList the adapter shows, so the
					// row's UNIX value is the code sent to the server.
					ambillistpembayarandetail(dataList.get(posisi).get("UNIX"));
					
				}
			});
			
		} else {
			txtKet.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
		
		
		
	}
	
	
	/**
	 * Fills the dialog from the shared model.hasilJsonObj, so it must run after AmbilDetailBayar
	 * has stored a reply. getString throws on the first missing key, and the fields after it keep
	 * their layout text.
	 */
	private void tampilkandetailbayar() {
		final Dialog openDialog = new Dialog(getActivity());
		openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		openDialog.setContentView(R.layout.item_databayar);
		txtNama=(TextView)openDialog.findViewById(R.id.txt_nama);
		txtNoUji=(TextView)openDialog.findViewById(R.id.txt_nouji);
		txtNoken=(TextView)openDialog.findViewById(R.id.txt_noken);
		txtIdRetribusi=(TextView)openDialog.findViewById(R.id.txt_idretribusi);
		txtRetribusi=(TextView)openDialog.findViewById(R.id.txt_retribusi);
		txtBiayaLain=(TextView)openDialog.findViewById(R.id.txt_biayalain);
		txtDenda=(TextView)openDialog.findViewById(R.id.txt_denda);
		txtTotalTagihan=(TextView)openDialog.findViewById(R.id.txt_tagihan);
		txtKetDetail=(TextView)openDialog.findViewById(R.id.txt_ket);
		try {
			txtNama.setText(model.hasilJsonObj.getString("PEMILIK"));
			txtNoUji.setText(model.hasilJsonObj.getString("NO_UJI"));
			txtNoken.setText(model.hasilJsonObj.getString("NO_KEN"));
			txtIdRetribusi.setText(model.hasilJsonObj.getString("ID_RETRIBUSI"));
			txtRetribusi.setText(model.hasilJsonObj.getString("RETRIBUSI"));
			txtBiayaLain.setText(model.hasilJsonObj.getString("BIAYA_LAIN"));
			txtDenda.setText(model.hasilJsonObj.getString("DENDA"));
			txtTotalTagihan.setText(model.hasilJsonObj.getString("TOTAL_TAGIHAN"));
			txtKetDetail.setText(model.hasilJsonObj.getString("KET"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		TextView txtJudul = (TextView)openDialog.findViewById(R.id.txtJudulAlert);
		txtJudul.setText("Detail Pembayaran");
		
		
		Button dialogButton = (Button) openDialog.findViewById(R.id.dialog_ok);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDialog.dismiss();
			}
		});

		openDialog.show();
		 Window window = openDialog.getWindow();
		  // The dialog is 70 pixels narrower than the screen and as tall as its content.
		  window.setLayout(model.getScreenWidth()-70, ViewGroup.LayoutParams.WRAP_CONTENT);
		  window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	
	/**
	 * Sends the row code as the form field "kode".
	 */
	private void ambillistpembayarandetail(String d) {
		params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("kode",d));
		
		AmbilDetailBayar al=new AmbilDetailBayar(params);
		al.execute();
		
	}
	

	/**
	 * Fetches the detail for one row code under a non-cancelable spinner.
	 */
	class AmbilDetailBayar extends MyTask {
		private List<NameValuePair> param;
		ProgressDialog progressDialog;
		public AmbilDetailBayar(List<NameValuePair> param) {
			this.param = param;
		}

		protected void onPreExecute() {
			super.onPreExecute();

			try { 
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("Sedang mengambil data...!");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
			} catch (Exception ex) {
			}
		}

		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Writes the reply into the shared model before returning, so tampilkandetailbayar can
		 * read it in onPostExecute.
		 */
		protected String doInBackground(String... params) {
			model.hasilJsonObj = sendPost("?mn=api&f=detail_ken", param);
			return model.hasilJsonObj != null ? model.hasilJsonObj.toString() : null;
		}

		/**
		 * A null result dismisses the spinner and shows no dialog.
		 */
		protected void onPostExecute(String result) {
			// request failed or the response was not JSON
			if (result == null) {
				progressDialog.dismiss();
				return;
			}
			Log.d("ID--fff", result);
			super.onPostExecute(result);
			tampilkandetailbayar();
			progressDialog.dismiss();
		}

	}

	
	
	/**
	 * Binds one row map to the item_data layout; row, inflater and data come from MyAdapter.
	 */
	class DataAdap extends MyAdapter {
		public DataAdap(Activity a, ArrayList<HashMap<String, String>> d) {
			super(a, d);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			super.getView(position, convertView, parent);

			if (row == null)
				row = inflater.inflate(R.layout.item_data, null);
			HashMap<String, String> map = data.get(position);
			TextView txtPlat = (TextView) row.findViewById(R.id.txtplat);
			TextView txtNoUji = (TextView) row.findViewById(R.id.txtnouji);
			TextView txtTanggal = (TextView) row.findViewById(R.id.txttanggal);
			TextView txtWaktu = (TextView) row.findViewById(R.id.txtwaktu);
			TextView txtKode = (TextView) row.findViewById(R.id.txtkode);
			LinearLayout llNoUji=(LinearLayout) row.findViewById(R.id.llnouji);
			RelativeLayout backWarna=(RelativeLayout) row.findViewById(R.id.backwarna);
			
			Date date = null;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// TGL must be yyyy-MM-dd; a parse failure leaves date null.
				date = formatter.parse(map.get("TGL"));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			// Test-number rows are hidden only for the UP category.
			if (model.STT.equalsIgnoreCase("UP")) {
				llNoUji.setVisibility(View.GONE);
				
			} else {
				llNoUji.setVisibility(View.VISIBLE);
			}
			
			
			// WAKTU "1" shows "Pagi", any other value "Siang".
			if(map.get("WAKTU").equalsIgnoreCase("1")){txtWaktu.setText("Pagi");}else{txtWaktu.setText("Siang");}
			// ACC "1" uses bt_kunig, switching to bt_merah once the current time is past midnight
			// starting the TGL day, so the day itself already counts. ACC "2" uses bt_ijo, and
			// other values keep the recycled row's background.
			if(map.get("ACC").equalsIgnoreCase("1")){
				backWarna.setBackgroundResource(R.drawable.bt_kunig);
				Date today = new Date();
				if (today.getTime() > date.getTime() ) {
					backWarna.setBackgroundResource(R.drawable.bt_merah);
				}
			}else if(map.get("ACC").equalsIgnoreCase("2")){
				backWarna.setBackgroundResource(R.drawable.bt_ijo);
			}
			
			
			txtPlat.setText(map.get("PLAT"));
			txtNoUji.setText(map.get("NOUJI"));
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar numbers Sunday as 1, so umumHari index 0 holds the Sunday name.
			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

			String[] tgl = map.get("TGL").split("-");
			// Splits TGL into year, month and day; month "03" picks umumBulan[2].
			txtTanggal.setText(model.umumHari[dayOfWeek - 1] + ", "+ tgl[2] + " "+ model.umumBulan[Integer.valueOf(tgl[1]) - 1] + " "+ tgl[0]);

			txtKode.setText(map.get("UNIX"));
			return row;
		}
	}

	/**
	 * Posts form-encoded params to model.HOST + page and parses the body as a JSON object. It
	 * returns null on a network error, a missing entity or a body that is not a JSON object. It
	 * blocks, so it is called from doInBackground.
	 */
	public JSONObject sendPost(String page,List<NameValuePair> params) {
		JSONObject json = null;
		try {
			String link = model.HOST + page;
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(link);
			post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(post);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					json = new JSONObject(EntityUtils.toString(entity));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return json;
	}



	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
