/*
 * Shows a date picker starting at the day, month and year set through setTgl, setBln and setThn,
 * which are all 0 unless set before showing. The picked date is written into the EditText as a
 * day-name label and into the shared MyProperties, and then the caller's Runnable runs.
 */
package com.branelix.interglobal;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment   implements DatePickerDialog.OnDateSetListener  {

	private int tgl, bln, thn;
	public int [] tglout=null;
	public EditText edTanggal;
	public Runnable runnable;


	public DatePickerFragment(EditText edTanggal,Runnable runnable) {
		this.edTanggal = edTanggal;
		this.runnable = runnable;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// bln is a 0-based month, as DatePickerDialog expects.
		return new DatePickerDialog(getActivity(),this, thn,bln,tgl);
	}


	@SuppressLint("DefaultLocale")
	@Override
	public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {

		Calendar calendar=Calendar.getInstance();
		// monthOfYear is 0-based, so it indexes umumBulan directly.
		calendar.set(year, monthOfYear, dayOfMonth);
		int dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);

		edTanggal.setText(MyProperties.getInstance().umumHari[dayOfWeek - 1]+", "
				+ String.valueOf(dayOfMonth) + " "
				+ MyProperties.getInstance().umumBulan[monthOfYear] + " "+ String.valueOf(year));

		// tglTerpilih holds day, 0-based month and year, in that order.
		MyProperties.getInstance().tglTerpilih=new int[3];
		MyProperties.getInstance().tglTerpilih[0]=dayOfMonth;
		MyProperties.getInstance().tglTerpilih[1]=monthOfYear;
		MyProperties.getInstance().tglTerpilih[2]=year;
		// Gives yyyy-MM-dd with the month shifted to 1-based, so month index 2 becomes "03".
		MyProperties.getInstance().tglTerpilihString=String.format("%02d",year)+"-"+String.format("%02d",monthOfYear+1)+"-"+String.format("%02d",dayOfMonth);
		// Runs only after the label and shared fields are set, so the Runnable can read them.
		runnable.run();
	}
	public void setTgl(int tgl) {
		this.tgl = tgl;
	}
	public void setBln(int bln) {
		this.bln = bln;
	}
	public void setThn(int thn) {
		this.thn = thn;
	}



}
