/*
 * Verifies a four-digit code that the user types against model.RandomID. On a match it replaces
 * the stored user row with the profile held in the shared MyProperties singleton, sets the login
 * flag and recreates the Main activity. A three-minute countdown keeps the resend and
 * change-number buttons disabled. Resend makes a fresh code and posts it with the phone number,
 * and change-number goes back to ProfilFragment. The countdown is cancelled on a match and when
 * the view is destroyed.
 */
package com.branelix.interglobal;

import android.annotation.SuppressLint;
import android.database.SQLException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Otp_Activity extends Fragment {
    /**
     * Shared singleton whose nohp, nama, passnoencrip and RandomID are filled by ProfilFragment
     * before this screen opens.
     */
    private MyProperties model = MyProperties.getInstance();
    private TextView tvNomor,tvTimer;
    private Button btKirim,btUbah;
    /**
     * Null whenever no countdown is running; both onFinish and stopCountdown reset it, which lets
     * stopCountdown skip the cancel.
     */
    private CountDownTimer countDownTimer;
    private OtpEditText edOTP;

    public Otp_Activity() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        view = inflater.inflate(R.layout.activity_otp, container, false);

        tvNomor = view.findViewById(R.id.txtnomorhp);
        tvTimer = view.findViewById(R.id.txttimer);

        btKirim = view.findViewById(R.id.btkirimlagi);
        btUbah = view.findViewById(R.id.btubahnomor);
        edOTP = view.findViewById(R.id.edpin);
        edOTP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code is checked only when the input is exactly four characters long; shorter
                // input just waits for more digits.
                if(s.length()==4)
                {
                    // RandomID is formatted with %04d%n and so ends in a line separator; trim
                    // removes it. For example, nextInt returning 42 gives "0042" plus the
                    // separator, which trims to "0042" and matches typed "0042".
                    if(s.toString().trim().equalsIgnoreCase(model.RandomID.trim()))
                    {
                        Toast.makeText(getContext(), "Pendaftaran berhasil", Toast.LENGTH_SHORT).show();
                        // Cancelling here keeps onTick and onFinish from touching the views while
                        // the activity is recreated.
                        stopCountdown();
                        // simpan ke database
                        try {
                            // The row stores the hashed form of the plain password from
                            // convertPassHash, with login set to 1.
                            String sqlTemp="";
                            // The delete and the insert share one transaction, so the table ends
                            // with exactly the new row, or it stays unchanged if either statement
                            // fails before setTransactionSuccessful.
                            model.dbHelper.myDataBase.beginTransaction();
                            // hapus dulu
                            model.dbHelper.qryExec("delete from pengguna");
                            // simpan
                            sqlTemp = "insert into pengguna(nohp,nama,password,login) values("
                                    +model.quotedStr(model.nohp)+","
                                    +model.quotedStr(model.nama)+","
                                    +model.quotedStr(model.convertPassHash(model.passnoencrip))+",1)";
                            model.dbHelper.qryExec(sqlTemp);

                            model.dbHelper.myDataBase.setTransactionSuccessful();
                            model.myAlert(getActivity(),"Data berhasil disimpan.",0);
                        } catch (SQLException mEx) {
                            // On failure the return skips the login flag and the recreate, so the
                            // user stays on this screen; the finally block still ends the
                            // transaction first.
                            model.myAlert(getActivity(),"Data gagal disimpan.\n"+mEx.toString(),2);
                            return;
                        } finally {
                            model.dbHelper.myDataBase.endTransaction();
                        }
                        // This is reached only after the transaction was marked successful.
                        model.isLogin=true;
                        ((Main) getActivity()).recreate();
                    }
                    else
                    {
                        Toast.makeText(getContext(), "Kode OTP Salah", Toast.LENGTH_SHORT).show();
                        // Clearing the field lets the user type four fresh digits, and the
                        // four-character check then runs again.
                        edOTP.setText("");
                    }
                }
            }
        });
        btKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a new code is sent, as at sign-up; the countdown restarts on the reply
                model.RandomID = String.format("%04d%n",new SecureRandom().nextInt(10000));
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/json");
                // The +62 prefix is added because ProfilFragment rejects numbers that start with
                // 0.
                params.put("nomor","+62"+model.nohp);
                params.put("kode",model.RandomID);
                // startTimer runs only if panggilPost calls this Runnable.
                model.panggilPost(getActivity(), params, new Runnable() {
                    @Override
                    public void run() {
                        startTimer();
                    }
                });
            }
        });
        btUbah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Main) getActivity()).hapusSemuaFragment();
                ((Main) getActivity()).setBaseFragement(new ProfilFragment());
            }
        });
        tvNomor.setText("Kami telah mengirimkan kode OTP ke \n+62 "+model.nohp);
        // Starting the countdown on first display keeps both buttons disabled for the first three
        // minutes.
        startTimer();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping here keeps ticks from writing into tvTimer after the view is gone.
        stopCountdown();
    }


    // PRIVATE HELPER PROCEDURES

    @SuppressLint("DefaultLocale")
    private void startTimer()
    {
        // Both buttons stay disabled for the whole countdown and are re-enabled only in onFinish.
        btUbah.setEnabled(false);
        btKirim.setEnabled(false);
        // 180000 ms is three minutes, ticking every 1000 ms.
        countDownTimer = new CountDownTimer(180000, 1000) {

            public void onTick(long millisUntilFinished) {

                //display the remaining time as mm:ss
                String text = "(" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(
                                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + ")";

                tvTimer.setText(text);
            }

            public void onFinish() {

                btUbah.setEnabled(true);
                btKirim.setEnabled(true);
                // The last tick can come before zero, so the final value is set explicitly.
                tvTimer.setText("(00:00)");

                //destroy the timer
                countDownTimer = null;

            }
        }.start();
    }

    /**
     * Can be called when no countdown is running; the null check makes it do nothing then.
     */
    private void stopCountdown()
    {
        if (countDownTimer != null) { //cancel the timer if needed
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
