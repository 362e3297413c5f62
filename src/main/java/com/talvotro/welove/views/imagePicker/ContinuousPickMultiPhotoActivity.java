package com.talvotro.welove.views.imagePicker;

public class ContinuousPickMultiPhotoActivity {
}
