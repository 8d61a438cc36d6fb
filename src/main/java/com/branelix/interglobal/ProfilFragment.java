/*
 * Registration form that collects name, phone number and password and checks them in a fixed
 * order. It stores the values in the shared MyProperties singleton and puts a new four-digit code
 * in model.RandomID. It posts the number and code through panggilPost, with a Runnable that opens
 * Otp_Activity. If a plain password is already held in the singleton, only the phone number stays
 * editable.
 */
package com.branelix.interglobal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ProfilFragment extends Fragment {
    /**
     * Shared with Otp_Activity, which reads the values saved here to verify the code and store the
     * user.
     */
    private MyProperties model=MyProperties.getInstance();
    View view;
    private EditText edPass;
    private int nextPermissionsRequestCode = 4000;
    private final Map<Integer, OnCompleteListener> permissionsListeners = new HashMap<>();
    private static final int FRAMEWORK_REQUEST_CODE = 1;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragmen_profil, container, false);
        ((Main)getActivity()).toolbar.setVisibility(View.GONE);
        final EditText edUser = view.findViewById(R.id.ednama);
        final EditText edNoHp = view.findViewById(R.id.ednohp);
        edPass = view.findViewById(R.id.edpass);
        final EditText edPassUlang = view.findViewById(R.id.edpassulang);

        Button button = view.findViewById(R.id.btsimpanprofil);
        edUser.setText(model.nama);
        edNoHp.setText(model.nohp);

        // passnoencrip is non-empty after an earlier submit, for example when the OTP screen's
        // change-number button reopens this form; name and password are then locked and only the
        // number can change.
        if(!model.passnoencrip.equalsIgnoreCase(""))
        {
            edPass.setEnabled(false);
            edPassUlang.setEnabled(false);
            edPass.setText(model.passnoencrip);
            edPassUlang.setText(model.passnoencrip);
            edNoHp.requestFocus();
            edUser.setEnabled(false);
        }
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order, and the first one that fails shows an alert, focuses
                // its field and sends nothing.
                if(edUser.getText().toString().trim().equalsIgnoreCase(""))
                {
                    model.myAlert(getActivity(),"Nama anda tidak boleh kosong",1);
                    edUser.requestFocus();
                }
                else if(edNoHp.getText().toString().trim().equalsIgnoreCase(""))
                {
                    model.myAlert(getActivity(),"No. Handphone tidak boleh kosong",1);
                    edNoHp.requestFocus();
                }
                else if(String.valueOf(edNoHp.getText().toString().trim().charAt (0)).equalsIgnoreCase("0"))
                {
                    // A leading 0 is rejected because +62 is prepended later, so "812..." is
                    // accepted and "0812..." is not; the previous branch already handled an empty
                    // field, so charAt(0) always has a character here.
                    model.myAlert(getActivity(),"Masukkan No. Handphone tanpa diawali angka 0",1);
                    edNoHp.requestFocus();
                }
                else if(edPass.getText().toString().trim().equalsIgnoreCase(""))
                {
                    model.myAlert(getActivity(),"Password tidak boleh kosong",1);
                    edPass.requestFocus();
                }
                else if(!edPass.getText().toString().trim().equalsIgnoreCase(edPassUlang.getText().toString().trim()))
                {
                    // The two password fields count as equal when they match after trimming and
                    // ignoring case.
                    model.myAlert(getActivity(),"Password yang anda masukkan tidak sama",1);
                    edPass.requestFocus();
                }
                else
                {

                    // The values are stored untrimmed; Otp_Activity writes exactly these into the
                    // database.
                    model.nohp=edNoHp.getText().toString();
                    model.nama = edUser.getText().toString();
                    model.passnoencrip = edPass.getText().toString();

                    Random random = new SecureRandom();
                    // %n adds a line separator after the four zero-padded digits; Otp_Activity
                    // trims it off before comparing.
                    model.RandomID = String.format("%04d%n",random.nextInt(10000));
                    //kirim otp to nohp
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type","application/json");
                    params.put("nomor","+62"+edNoHp.getText().toString());
                    params.put("kode",model.RandomID);

                    // Otp_Activity opens only if panggilPost runs this Runnable.
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            ((Main)getActivity()).setBaseFragement(new Otp_Activity());
                        }
                    };
                    model.panggilPost(getActivity(),params,r);
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private interface OnCompleteListener {
        void onComplete();
    }

}
