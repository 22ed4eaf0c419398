/*
 * Gives typed access to the code entry screen: a logo, a title, six single-digit fields, a message
 * and a submit button. Each digit field is published under two names, firstDigitEditText to
 * sixthDigitEditText and etVfcodeDigit1 to etVfcodeDigit6. Both names reference the same EditText
 * object. The containers passed to the constructor are not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CodeEntryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final EditText firstDigitEditText;

  @NonNull
  public final EditText secondDigitEditText;

  @NonNull
  public final EditText thirdDigitEditText;

  @NonNull
  public final EditText fourthDigitEditText;

  @NonNull
  public final EditText fifthDigitEditText;

  @NonNull
  public final EditText sixthDigitEditText;

  @NonNull
  public final EditText etVfcodeDigit1;

  @NonNull
  public final EditText etVfcodeDigit2;

  @NonNull
  public final EditText etVfcodeDigit3;

  @NonNull
  public final EditText etVfcodeDigit4;

  @NonNull
  public final EditText etVfcodeDigit5;

  @NonNull
  public final EditText etVfcodeDigit6;

  @NonNull
  public final TextView messageTextView;

  @NonNull
  public final Button submitButton;

  /**
   * The parameter order must match the order in which the subclass casts its bindings array, so
   * any reordering here needs the same change at the call site.
   */
  protected CodeEntryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView logoImage, LinearLayout codeLayout, TextView titleTextView,
      EditText firstDigitEditText, EditText secondDigitEditText, EditText thirdDigitEditText,
      EditText fourthDigitEditText, EditText fifthDigitEditText, EditText sixthDigitEditText,
      LinearLayout digitsLayout, LinearLayout footerLayout, TextView messageTextView,
      Button submitButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoImage = logoImage;
    this.titleTextView = titleTextView;
    this.firstDigitEditText = firstDigitEditText;
    this.secondDigitEditText = secondDigitEditText;
    this.thirdDigitEditText = thirdDigitEditText;
    this.fourthDigitEditText = fourthDigitEditText;
    this.fifthDigitEditText = fifthDigitEditText;
    this.sixthDigitEditText = sixthDigitEditText;
    // Assigning the same argument again makes, for example, etVfcodeDigit3 and thirdDigitEditText
    // one view. Text set through either name appears in that single field. A single-listener
    // callback set through one name replaces whatever was set through the other.
    this.etVfcodeDigit1 = firstDigitEditText;
    this.etVfcodeDigit2 = secondDigitEditText;
    this.etVfcodeDigit3 = thirdDigitEditText;
    this.etVfcodeDigit4 = fourthDigitEditText;
    this.etVfcodeDigit5 = fifthDigitEditText;
    this.etVfcodeDigit6 = sixthDigitEditText;
    this.messageTextView = messageTextView;
    this.submitButton = submitButton;
  }
}
