package com.belsavik.telecom.mesyarcom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.belsavik.telecom.mesyarcom.view.splash.SplashActivity;
import com.belsavik.telecom.mesyarcom.view.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: launches the app the way Android does, from its launcher screen, against the backend stand-in on this
 * machine, lets it route itself, and prints the screen it reached with its texts and a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + Host.backend().getBaseUrl());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity screen = Host.follow(Host.start(launch), 3000);
        File png = new File("target/screen.png").getAbsoluteFile();
        Host.shot(screen, png.getPath());
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen)) System.out.println("  text: " + text);
        System.out.println("picture: " + png);
        assertEquals(TutorialActivity.class, screen.getClass());
    }
}
