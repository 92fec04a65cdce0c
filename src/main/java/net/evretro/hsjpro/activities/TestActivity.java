package net.evretro.hsjpro.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.evretro.hsjpro.R;

public class TestActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_test);
  }

}
