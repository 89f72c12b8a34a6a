package com.evritro.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown on the phone while a car is connected: the other activities finish and hand over to it
 * when the car-connected broadcast arrives.
 */
public class CarConnectedActivity extends AppCompatActivity {
}
