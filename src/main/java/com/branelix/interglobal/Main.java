/*
 * Keeps one activity for the whole app and swaps screens with fragment transactions. onCreate
 * reads the saved login through the shared MyProperties singleton, places the first screen without
 * a back-stack entry and, for a logged-in user, starts a reload of the registration lists. Each
 * menu choice clears the back stack and then pushes its screen. For a list kind it first stores
 * the kind code in model.STT. tokkanSemuaReload requests data on a background thread and writes
 * all seven DATA lists on the main thread, where the fragments read them.
 */
package com.branelix.interglobal;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Starts the app: opens the user database, shows sign-up or, for a logged-in user, home with the
 * registration lists loaded. Every screen is a fragment in R.id.container.
 */
public class Main extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Singleton state: dbHelper, isLogin, STT and the DATA lists written here are seen by any code
     * that calls getInstance, including the tests through model.
     */
    private MyProperties model = MyProperties.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No fragment is restored: after recreate() the screen follows the saved login.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The helper is created and opened before ambilDataLogin runs, and the isLogin value it
        // leaves decides the first screen below.
        model.dbHelper = new DataBaseHelper(this);
        model.dbHelper.openDataBase();
        model.ambilDataLogin();
        // This replace is not added to the back stack, so it is the base that hapusSemuaFragment
        // pops back to.
        Fragment awal = model.isLogin ? new HomeFragment() : new ProfilFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, awal).commit();
        // The lists load without being shown; a list appears only when the user picks a kind from
        // the menu.
        if (model.isLogin) tokkanSemuaReload(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment pilihan;
        if (item.getItemId() == R.id.menu_home) {
            pilihan = new HomeFragment();
        } else if (item.getItemId() == R.id.menu_cari) {
            pilihan = new SearchFragment();
        } else {
            // The item's resource entry name is the kind code, e.g. the item R.id.UB gives "UB".
            // It is stored before DataFragment is created.
            model.STT = getResources().getResourceEntryName(item.getItemId());
            pilihan = new DataFragment();
        }
        // Clearing first keeps at most one entry on the back stack, so Back from any menu screen
        // returns to the base screen.
        hapusSemuaFragment();
        setBaseFragement(pilihan);
        return true;
    }

    /**
     * Every call adds a back-stack entry, so hapusFragment returns to the screen shown before it.
     */
    public void setBaseFragement(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    public void hapusFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops every entry, leaving only the screen onCreate placed, since that one has no entry.
     */
    public void hapusSemuaFragment() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Fetches the user's registrations into DATAUP ... DATARB; with tampilkan the list of
     * model.STT is shown anew with them.
     */
    public void tokkanSemuaReload(final boolean tampilkan) {
        // doInBackground runs off the main thread and onPostExecute runs on it, so the DATA lists
        // and fragments change only on the main thread.
        new MyTask() {
            JSONObject json;

            @Override
            protected String doInBackground(String... param) {
                // no_hp is ext_no followed by nohp with nothing between them. getDataJSon returns
                // "true" or "false" as a string.
                String sukses = model.getDataJSon(model.HOST, Arrays.asList("f#data_daftar", "no_hp#" + model.ext_no + model.nohp), Main.this, "GET");
                // kept here: other requests overwrite model.hasilJsonObj
                json = model.hasilJsonObj;
                return sukses;
            }

            @Override
            protected void onPostExecute(String result) {
                // Each entry "X-y" puts JSON field y under map key X, e.g. "PLAT-nomor_ken" stores
                // nomor_ken as PLAT in every row.
                List<String> kunci = Arrays.asList("PLAT-nomor_ken", "NOUJI-no_uji", "TGL-tgl", "WAKTU-waktu", "ACC-acc", "UNIX-kode");
                // pecahDataJson returns an empty list for a null object, so a failed request
                // empties every kind instead of keeping the earlier rows.
                model.DATAUP = model.pecahDataJson(json, "UP", kunci);
                model.DATAUB = model.pecahDataJson(json, "UB", kunci);
                model.DATANU = model.pecahDataJson(json, "NU", kunci);
                model.DATAMM = model.pecahDataJson(json, "MM", kunci);
                model.DATARNU = model.pecahDataJson(json, "RNU", kunci);
                model.DATARMK = model.pecahDataJson(json, "RMK", kunci);
                model.DATARB = model.pecahDataJson(json, "RB", kunci);
                // Clearing before pushing keeps one entry on the stack, the same as menu
                // navigation.
                if (tampilkan) {
                    hapusSemuaFragment();
                    setBaseFragement(new DataFragment());
                }
            }
        }.execute();
    }
}
