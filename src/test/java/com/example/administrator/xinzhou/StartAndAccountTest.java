package com.example.administrator.xinzhou;

import android.content.Intent;

import com.example.administrator.xinzhou.ui.GuiderActivity;
import com.example.administrator.xinzhou.ui.SplashActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Area A: start and account entry. */
public class StartAndAccountTest extends AppTestBase {

    @Test
    public void firstStartOpensTheGuideAfterThreeSeconds() {
        long started = System.currentTimeMillis();
        open(SplashActivity.class, null);
        Intent next = nextStarted("the guide");
        assertTrue(System.currentTimeMillis() - started >= 2900);
        assertEquals(GuiderActivity.class.getName(), next.getComponent().getClassName());
    }
}
