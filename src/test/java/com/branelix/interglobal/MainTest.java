package com.branelix.interglobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class MainTest extends UjiDasar {
    @Test
    public void freshDatabaseShowsSignUpWithToolbarHidden() {
        Main main = mulai();
        assertTrue(layar() instanceof ProfilFragment);
        assertEquals(View.GONE, main.toolbar.getVisibility());
        assertTrue(!model.isDaftar && !model.isLogin);
    }
}
