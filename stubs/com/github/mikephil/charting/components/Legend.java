// Stand-in for MPAndroidChart (not served here): keeps what the app sets; LineChart draws it plainly.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
