/*
 * Gives typed access to the settings screen's cards, switches, radio buttons and texts, and keeps
 * a nullable view model of type ApiVallaTec.CredentialKind. It declares setters for that model and
 * for a loading flag that subclasses implement. The constructor receives every view of the layout
 * in a fixed order but stores only some of them. The labels, several descriptions, the send-log
 * views and view2 are dropped. SettingsScreenBindingImpl reads mViewModel during executeBindings
 * to choose which cards are visible.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import credential.ApiVallaTec;

public abstract class SettingsScreenBinding extends ViewDataBinding {
  @NonNull
  public final CardView aboutCardView;

  @NonNull
  public final TextView appVersionDescription;

  @NonNull
  public final CardView applicationLog;

  @NonNull
  public final CardView loginGestureCard;

  @NonNull
  public final Switch connectionVibrationSwitch;

  @NonNull
  public final CardView helpCardView;

  @NonNull
  public final RadioGroup loginGestureItems;

  @NonNull
  public final CardView pairingCard;

  @NonNull
  public final CardView connectionVibrationCard;

  @NonNull
  public final CardView pairCardView;

  @NonNull
  public final TextView pairingDescription;

  @NonNull
  public final TextView pairDescription;

  @NonNull
  public final RadioButton phoneConfirmationLoginGesture;

  @NonNull
  public final RadioButton phoneTapLoginGesture;

  @NonNull
  public final CardView refreshNotifyServiceCardView;

  @NonNull
  public final Button serviceUuidButton;

  @NonNull
  public final TextView serviceUuidDescription;

  @NonNull
  public final CardView userVerificationCard;

  /**
   * The RelativeLayout at the top of the tree, slot 0 of the subclass's bindings array.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CardView serviceUuidCard;

  @NonNull
  public final RadioButton terminalClickLoginGesture;

  @NonNull
  public final CardView pairingStatusCard;

  @NonNull
  public final Switch userVerificationSwitch;

  /**
   * Current view model; setViewModel in the subclass writes it and executeBindings reads it there.
   * It may be null.
   */
  protected ApiVallaTec.CredentialKind mViewModel;

  /**
   * The 43 view arguments must keep the order in which the subclass casts them from its bindings
   * array, so adding or reordering a parameter needs the same change there. A swap between
   * compatible types would pass the wrong view without any error.
   */
  protected SettingsScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView aboutCardView, TextView aboutTextView, TextView appVersionDescription,
      TextView appVersionLabel, CardView appVersionPanel, CardView applicationLog,
      TextView connectionVibrationDescription, TextView connectionVibrationLabel,
      CardView loginGestureCard, Switch connectionVibrationSwitch, CardView helpCardView,
      TextView helpTextView, TextView loginGestureDescription, RadioGroup loginGestureItems,
      TextView loginGestureLabel, CardView pairingCard, CardView connectionVibrationCard,
      TextView manageNotificationsTextView, CardView pairCardView, TextView pairTextView,
      TextView pairingTitle, TextView pairingDescription,
      RadioButton phoneConfirmationLoginGesture, RadioButton phoneTapLoginGesture,
      CardView refreshNotifyServiceCardView, TextView refreshNotifyServiceDescriptionTextView,
      ImageButton refreshNotifyServiceImageButton, TextView refreshNotifyServiceTitleTextView,
      TextView sendLog, TextView sendLogDescription, LinearLayout sendLogLayout,
      Button serviceUuidButton, TextView serviceUuidDescription, TextView serviceUuidLabel,
      CardView userVerificationCard, RelativeLayout rootLayout, CardView serviceUuidCard,
      RadioButton terminalClickLoginGesture, TextView userVerificationDescription,
      TextView userVerificationLabel, CardView pairingStatusCard, Switch userVerificationSwitch,
      View view2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutCardView = aboutCardView;
    this.appVersionDescription = appVersionDescription;
    this.applicationLog = applicationLog;
    this.loginGestureCard = loginGestureCard;
    this.connectionVibrationSwitch = connectionVibrationSwitch;
    this.helpCardView = helpCardView;
    this.loginGestureItems = loginGestureItems;
    this.pairingCard = pairingCard;
    this.connectionVibrationCard = connectionVibrationCard;
    this.pairCardView = pairCardView;
    this.pairingDescription = pairingDescription;
    // Receives the same argument as pairingDescription, so both names reference the one TextView
    // the subclass takes from slot 30.
    this.pairDescription = pairingDescription;
    this.phoneConfirmationLoginGesture = phoneConfirmationLoginGesture;
    this.phoneTapLoginGesture = phoneTapLoginGesture;
    this.refreshNotifyServiceCardView = refreshNotifyServiceCardView;
    this.serviceUuidButton = serviceUuidButton;
    this.serviceUuidDescription = serviceUuidDescription;
    this.userVerificationCard = userVerificationCard;
    this.rootLayout = rootLayout;
    this.serviceUuidCard = serviceUuidCard;
    this.terminalClickLoginGesture = terminalClickLoginGesture;
    this.pairingStatusCard = pairingStatusCard;
    this.userVerificationSwitch = userVerificationSwitch;
  }

  public abstract void setLoading(boolean isLoading);

  /**
   * The subclass stores the value, raises its view-model dirty bit and schedules a rebind;
   * setVariable with id 8 also lands here.
   */
  public abstract void setViewModel(@Nullable ApiVallaTec.CredentialKind viewModel);
}
