// Stand-in for the User Messaging Platform (consent) SDK, which is not rebuilt here: an update succeeds and no form is available.
package com.google.android.ump;

public class FormError {
}
