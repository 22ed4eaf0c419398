package com.melrario.authenticator;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrario.authenticator.business.R;

import app.databinding.AboutScreenBindingImpl;
import app.databinding.AccountFormBindingImpl;
import app.databinding.ActivityCardBindingImpl;
import app.databinding.ActivityRowBindingImpl;
import app.databinding.BiometricAuthBindingImpl;
import app.databinding.CardItemBinding;
import app.databinding.CredentialSelectionBindingImpl;
import app.databinding.CredentialsBindingImpl;
import app.databinding.DeviceInfoBindingImpl;
import app.databinding.DeviceInfoSectionBindingImpl;
import app.databinding.EmailInputBinding;
import app.databinding.EmailInstructionBindingImpl;
import app.databinding.ExpandableCardBinding;
import app.databinding.FingerprintActivityBindingImpl;
import app.databinding.FingerprintBinding;
import app.databinding.FragmentSecondIntroBindingImpl;
import app.databinding.GettingStartedBindingImpl;
import app.databinding.IntroFragmentBinding;
import app.databinding.LayoutBindingImpl;
import app.databinding.LogsBinding;
import app.databinding.MainActivityBindingImpl;
import app.databinding.MainBinding;
import app.databinding.WelriMexBinding;
import app.databinding.PairingSuccessBindingImpl;
import app.databinding.PlaceholderBindingImpl;
import app.databinding.ProgressListBindingImpl;
import app.databinding.RequestDetailBinding;
import app.databinding.ScannerBinding;
import app.databinding.SettingsScreenBindingImpl;
import app.databinding.SimpleLayoutBinding;
import app.databinding.SyncBinding;
import app.databinding.SyncTabsBinding;
import app.databinding.ThirdIntroFragmentBindingImpl;
import app.databinding.TokenListBindingImpl;
import app.databinding.VerificationCodeBindingImpl;
import app.databinding.WorkSpaceActivationBindingImpl;
import app.databinding.WorkSpaceItemBindingImpl;
import app.databinding.WorkspaceStatusBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because 0 is what layoutIdMap returns for an unknown layout. Every
   * constant must stay positive and distinct, and each one needs one put in the static block and
   * one case in getDataBinder.
   */
  private static final int LAYOUT_ACTIVITYBIOMETRICAUTHENTICATION = 1;

  private static final int LAYOUT_ACTIVITYCREDENTIALSELECTION = 2;

  private static final int LAYOUT_ACTIVITYFINGERPRINT = 3;

  private static final int LAYOUT_ACTIVITYGETTINGSTARTATIVATION = 4;

  private static final int LAYOUT_ACTIVITYMAIN = 5;

  private static final int LAYOUT_ACTIVITYPRESENCEALERT = 6;

  private static final int LAYOUT_ACTIVITYSCANQRCODE = 7;

  private static final int LAYOUT_BOTTOMSHEETLOGOUT = 8;

  private static final int LAYOUT_CONTENTBIOMETRICAUTHENTICATION = 9;

  private static final int LAYOUT_CONTENTCREDENTIALSELECTION = 10;

  private static final int LAYOUT_CONTENTFINGERPRINT = 11;

  private static final int LAYOUT_CONTENTMAIN = 12;

  private static final int LAYOUT_CREDENTIALLOGSLAYOUT = 13;

  private static final int LAYOUT_DONEBOTTOMSHEET = 14;

  private static final int LAYOUT_FRAGMENTABOUT = 15;

  private static final int LAYOUT_FRAGMENTACTIVATIONONETOKEN = 16;

  private static final int LAYOUT_FRAGMENTCHOOSETOKEN = 17;

  private static final int LAYOUT_FRAGMENTCONFIRMEMAIL = 18;

  private static final int LAYOUT_FRAGMENTCREDENTIALS = 19;

  private static final int LAYOUT_FRAGMENTEMAILADDRESS = 20;

  private static final int LAYOUT_FRAGMENTFOURTHINTRO = 21;

  private static final int LAYOUT_FRAGMENTGETTINGSTARTED = 22;

  private static final int LAYOUT_FRAGMENTHOME = 23;

  private static final int LAYOUT_FRAGMENTINDIVIDUALPERSONAL = 24;

  private static final int LAYOUT_FRAGMENTINTRO = 25;

  private static final int LAYOUT_FRAGMENTPAIREDPC = 26;

  private static final int LAYOUT_FRAGMENTSECONDINTRO = 27;

  private static final int LAYOUT_FRAGMENTSETTINGS = 28;

  private static final int LAYOUT_FRAGMENTSIGNWITHCODE = 29;

  private static final int LAYOUT_FRAGMENTTHIRDINTRO = 30;

  private static final int LAYOUT_ITEMCHOOSETOKENLAYOUT = 31;

  private static final int LAYOUT_ITEMCREDENTIAL = 32;

  private static final int LAYOUT_ITEMCREDENTIALGROUPEDFLAVOR = 33;

  private static final int LAYOUT_ITEMCREDENTIALHEADER = 34;

  private static final int LAYOUT_ITEMPAIREDPCLAYOUT = 35;

  private static final int LAYOUT_LOCALCREDENTIALLOGITEM = 36;

  private static final int LAYOUT_TABALLCREDENTIALS = 37;

  private static final int LAYOUT_TABGROUPEDCREDENTIALS = 38;

  private static final int LAYOUT_ACTIVITYINTRO = 39;

  /**
   * Capacity 39 matches the number of puts in the static block; extra entries would only make the
   * arrays grow.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(39);

  static {
    // Keys are the resource ids from R.layout and values are the local constants. A layout missing
    // from this block is never bound by this mapper, even if the switch has a case for it.
    layoutIdMap.put(R.layout.activity_biometric_authentication, LAYOUT_ACTIVITYBIOMETRICAUTHENTICATION);
    layoutIdMap.put(R.layout.activity_credential_selection, LAYOUT_ACTIVITYCREDENTIALSELECTION);
    layoutIdMap.put(R.layout.activity_fingerprint, LAYOUT_ACTIVITYFINGERPRINT);
    layoutIdMap.put(R.layout.activity_getting_start_ativation, LAYOUT_ACTIVITYGETTINGSTARTATIVATION);
    layoutIdMap.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIdMap.put(R.layout.activity_presence_alert, LAYOUT_ACTIVITYPRESENCEALERT);
    layoutIdMap.put(R.layout.activity_scan_q_r_code, LAYOUT_ACTIVITYSCANQRCODE);
    layoutIdMap.put(R.layout.bottom_sheet_logout, LAYOUT_BOTTOMSHEETLOGOUT);
    layoutIdMap.put(R.layout.content_biometric_authentication, LAYOUT_CONTENTBIOMETRICAUTHENTICATION);
    layoutIdMap.put(R.layout.content_credential_selection, LAYOUT_CONTENTCREDENTIALSELECTION);
    layoutIdMap.put(R.layout.content_fingerprint, LAYOUT_CONTENTFINGERPRINT);
    layoutIdMap.put(R.layout.content_main, LAYOUT_CONTENTMAIN);
    layoutIdMap.put(R.layout.credential_logs_layout, LAYOUT_CREDENTIALLOGSLAYOUT);
    layoutIdMap.put(R.layout.done_bottom_sheet, LAYOUT_DONEBOTTOMSHEET);
    layoutIdMap.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    layoutIdMap.put(R.layout.fragment_activation_one_token, LAYOUT_FRAGMENTACTIVATIONONETOKEN);
    layoutIdMap.put(R.layout.fragment_choose_token, LAYOUT_FRAGMENTCHOOSETOKEN);
    layoutIdMap.put(R.layout.fragment_confirm_email, LAYOUT_FRAGMENTCONFIRMEMAIL);
    layoutIdMap.put(R.layout.fragment_credentials, LAYOUT_FRAGMENTCREDENTIALS);
    layoutIdMap.put(R.layout.fragment_email_address, LAYOUT_FRAGMENTEMAILADDRESS);
    layoutIdMap.put(R.layout.fragment_fourth_intro, LAYOUT_FRAGMENTFOURTHINTRO);
    layoutIdMap.put(R.layout.fragment_getting_started, LAYOUT_FRAGMENTGETTINGSTARTED);
    layoutIdMap.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    layoutIdMap.put(R.layout.fragment_individual_personal, LAYOUT_FRAGMENTINDIVIDUALPERSONAL);
    layoutIdMap.put(R.layout.fragment_intro, LAYOUT_FRAGMENTINTRO);
    layoutIdMap.put(R.layout.fragment_paired_pc, LAYOUT_FRAGMENTPAIREDPC);
    layoutIdMap.put(R.layout.fragment_second_intro, LAYOUT_FRAGMENTSECONDINTRO);
    layoutIdMap.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    layoutIdMap.put(R.layout.fragment_sign_with_code, LAYOUT_FRAGMENTSIGNWITHCODE);
    layoutIdMap.put(R.layout.fragment_third_intro, LAYOUT_FRAGMENTTHIRDINTRO);
    layoutIdMap.put(R.layout.item_choose_token_layout, LAYOUT_ITEMCHOOSETOKENLAYOUT);
    layoutIdMap.put(R.layout.item_credential, LAYOUT_ITEMCREDENTIAL);
    layoutIdMap.put(R.layout.item_credential_grouped_flavor, LAYOUT_ITEMCREDENTIALGROUPEDFLAVOR);
    layoutIdMap.put(R.layout.item_credential_header, LAYOUT_ITEMCREDENTIALHEADER);
    layoutIdMap.put(R.layout.item_paired_pc_layout, LAYOUT_ITEMPAIREDPCLAYOUT);
    layoutIdMap.put(R.layout.local_credential_log_item, LAYOUT_LOCALCREDENTIALLOGITEM);
    layoutIdMap.put(R.layout.tab_all_credentials, LAYOUT_TABALLCREDENTIALS);
    layoutIdMap.put(R.layout.tab_grouped_credentials, LAYOUT_TABGROUPEDCREDENTIALS);
    layoutIdMap.put(R.layout.activity_intro, LAYOUT_ACTIVITYINTRO);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits the single mapper added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The data binding runtime also consults the base adapters mapper listed here, alongside this
    // one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, so a layout id from outside this
    // module reads as 0, skips the whole block and ends in the null return below.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // A root view with no tag fails here, before any case is tried, so the switch always sees a
      // non-null tag.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Binding class names do not follow the layout names (bottom_sheet_logout yields
      // DeviceInfoBindingImpl, for example). This switch is the one place that pairs a layout with
      // its class, so a rename must be changed here.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBIOMETRICAUTHENTICATION: {
          // The root view's tag must equal this exact string. A layout whose id is known but whose
          // tag differs throws here, whereas an unknown layout id returns null.
          if ("layout/activity_biometric_authentication_0".equals(tag)) {
            return new BiometricAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_biometric_authentication is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREDENTIALSELECTION: {
          if ("layout/activity_credential_selection_0".equals(tag)) {
            return new CredentialSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_credential_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINGERPRINT: {
          if ("layout/activity_fingerprint_0".equals(tag)) {
            return new FingerprintActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fingerprint is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGETTINGSTARTATIVATION: {
          if ("layout/activity_getting_start_ativation_0".equals(tag)) {
            return new LayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_getting_start_ativation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRESENCEALERT: {
          if ("layout/activity_presence_alert_0".equals(tag)) {
            return new RequestDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_presence_alert is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCANQRCODE: {
          if ("layout/activity_scan_q_r_code_0".equals(tag)) {
            return new ScannerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan_q_r_code is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETLOGOUT: {
          if ("layout/bottom_sheet_logout_0".equals(tag)) {
            return new DeviceInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_logout is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTBIOMETRICAUTHENTICATION: {
          if ("layout/content_biometric_authentication_0".equals(tag)) {
            return new PlaceholderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_biometric_authentication is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTCREDENTIALSELECTION: {
          if ("layout/content_credential_selection_0".equals(tag)) {
            return new CredentialsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_credential_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTFINGERPRINT: {
          if ("layout/content_fingerprint_0".equals(tag)) {
            return new FingerprintBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_fingerprint is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTMAIN: {
          if ("layout/content_main_0".equals(tag)) {
            return new MainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
        }
        case  LAYOUT_CREDENTIALLOGSLAYOUT: {
          if ("layout/credential_logs_layout_0".equals(tag)) {
            return new LogsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for credential_logs_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DONEBOTTOMSHEET: {
          if ("layout/done_bottom_sheet_0".equals(tag)) {
            return new PairingSuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for done_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout/fragment_about_0".equals(tag)) {
            return new AboutScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACTIVATIONONETOKEN: {
          if ("layout/fragment_activation_one_token_0".equals(tag)) {
            return new WorkSpaceActivationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_activation_one_token is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHOOSETOKEN: {
          if ("layout/fragment_choose_token_0".equals(tag)) {
            return new TokenListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_choose_token is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONFIRMEMAIL: {
          if ("layout/fragment_confirm_email_0".equals(tag)) {
            return new EmailInstructionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_confirm_email is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCREDENTIALS: {
          if ("layout/fragment_credentials_0".equals(tag)) {
            return new SyncTabsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_credentials is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEMAILADDRESS: {
          if ("layout/fragment_email_address_0".equals(tag)) {
            return new EmailInputBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_email_address is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOURTHINTRO: {
          if ("layout/fragment_fourth_intro_0".equals(tag)) {
            return new SimpleLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fourth_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGETTINGSTARTED: {
          if ("layout/fragment_getting_started_0".equals(tag)) {
            return new GettingStartedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_getting_started is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new WorkspaceStatusBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINDIVIDUALPERSONAL: {
          if ("layout/fragment_individual_personal_0".equals(tag)) {
            return new AccountFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_individual_personal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTRO: {
          if ("layout/fragment_intro_0".equals(tag)) {
            return new IntroFragmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAIREDPC: {
          if ("layout/fragment_paired_pc_0".equals(tag)) {
            return new WelriMexBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_paired_pc is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSECONDINTRO: {
          if ("layout/fragment_second_intro_0".equals(tag)) {
            return new FragmentSecondIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_second_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new SettingsScreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSIGNWITHCODE: {
          if ("layout/fragment_sign_with_code_0".equals(tag)) {
            return new VerificationCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sign_with_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTHIRDINTRO: {
          if ("layout/fragment_third_intro_0".equals(tag)) {
            return new ThirdIntroFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_third_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCHOOSETOKENLAYOUT: {
          if ("layout/item_choose_token_layout_0".equals(tag)) {
            return new WorkSpaceItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_choose_token_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCREDENTIAL: {
          if ("layout/item_credential_0".equals(tag)) {
            return new ExpandableCardBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_credential is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCREDENTIALGROUPEDFLAVOR: {
          if ("layout/item_credential_grouped_flavor_0".equals(tag)) {
            return new CardItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_credential_grouped_flavor is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCREDENTIALHEADER: {
          if ("layout/item_credential_header_0".equals(tag)) {
            return new ActivityCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_credential_header is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAIREDPCLAYOUT: {
          if ("layout/item_paired_pc_layout_0".equals(tag)) {
            return new DeviceInfoSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_paired_pc_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LOCALCREDENTIALLOGITEM: {
          if ("layout/local_credential_log_item_0".equals(tag)) {
            return new ActivityRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for local_credential_log_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TABALLCREDENTIALS: {
          if ("layout/tab_all_credentials_0".equals(tag)) {
            return new ProgressListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_all_credentials is invalid. Received: " + tag);
        }
        case  LAYOUT_TABGROUPEDCREDENTIALS: {
          if ("layout/tab_grouped_credentials_0".equals(tag)) {
            return new SyncBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for tab_grouped_credentials is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYINTRO: {
          if ("layout/activity_intro_0".equals(tag)) {
            return new bindings.ActivityIntroBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_intro is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from layoutIdMap. Every local id from 1 to 39 has a case
    // that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array has no root view to read a tag from, so it yields null before any
    // lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is read. A missing tag throws, but a present one still ends
      // in the null return.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // No layout binds several root views, so only the tag is checked.
    return null;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same "no layout" value used for unknown tags, so callers test the
    // result against 0 and never against null.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = TagLayoutMap.tagToLayoutId.get(tag);
    // HashMap.get returns null for an unknown tag. It becomes 0 here because unboxing null into
    // the int return would throw a NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Only _all is named: each binding routes setVariable by the property ids its own setters
   * notify, which differ from one binding to the next.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * The map is kept in a nested class so it is built only when getLayoutId first touches it. The
   * JVM initializes a class on first access, and that initialization is thread-safe.
   */
  private static class TagLayoutMap {
    /**
     * Each key here must be the same string that the matching case in getDataBinder checks, and
     * each value must be an id held in layoutIdMap. Otherwise a tag resolved by getLayoutId would
     * throw, or return null, when it is bound. An initial capacity of 38 rounds up to a 64-slot
     * table whose resize threshold is 48, so the 38 entries fit without a resize.
     */
    final static HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(38);

    static {
      // Tags take the form "layout/<layout name>_0". A second put with the same key would replace
      // the earlier value.
      tagToLayoutId.put("layout/activity_biometric_authentication_0", R.layout.activity_biometric_authentication);
      tagToLayoutId.put("layout/activity_credential_selection_0", R.layout.activity_credential_selection);
      tagToLayoutId.put("layout/activity_fingerprint_0", R.layout.activity_fingerprint);
      tagToLayoutId.put("layout/activity_getting_start_ativation_0", R.layout.activity_getting_start_ativation);
      tagToLayoutId.put("layout/activity_main_0", R.layout.activity_main);
      tagToLayoutId.put("layout/activity_presence_alert_0", R.layout.activity_presence_alert);
      tagToLayoutId.put("layout/activity_scan_q_r_code_0", R.layout.activity_scan_q_r_code);
      tagToLayoutId.put("layout/bottom_sheet_logout_0", R.layout.bottom_sheet_logout);
      tagToLayoutId.put("layout/content_biometric_authentication_0", R.layout.content_biometric_authentication);
      tagToLayoutId.put("layout/content_credential_selection_0", R.layout.content_credential_selection);
      tagToLayoutId.put("layout/content_fingerprint_0", R.layout.content_fingerprint);
      tagToLayoutId.put("layout/content_main_0", R.layout.content_main);
      tagToLayoutId.put("layout/credential_logs_layout_0", R.layout.credential_logs_layout);
      tagToLayoutId.put("layout/done_bottom_sheet_0", R.layout.done_bottom_sheet);
      tagToLayoutId.put("layout/fragment_about_0", R.layout.fragment_about);
      tagToLayoutId.put("layout/fragment_activation_one_token_0", R.layout.fragment_activation_one_token);
      tagToLayoutId.put("layout/fragment_choose_token_0", R.layout.fragment_choose_token);
      tagToLayoutId.put("layout/fragment_confirm_email_0", R.layout.fragment_confirm_email);
      tagToLayoutId.put("layout/fragment_credentials_0", R.layout.fragment_credentials);
      tagToLayoutId.put("layout/fragment_email_address_0", R.layout.fragment_email_address);
      tagToLayoutId.put("layout/fragment_fourth_intro_0", R.layout.fragment_fourth_intro);
      tagToLayoutId.put("layout/fragment_getting_started_0", R.layout.fragment_getting_started);
      tagToLayoutId.put("layout/fragment_home_0", R.layout.fragment_home);
      tagToLayoutId.put("layout/fragment_individual_personal_0", R.layout.fragment_individual_personal);
      tagToLayoutId.put("layout/fragment_intro_0", R.layout.fragment_intro);
      tagToLayoutId.put("layout/fragment_paired_pc_0", R.layout.fragment_paired_pc);
      tagToLayoutId.put("layout/fragment_second_intro_0", R.layout.fragment_second_intro);
      tagToLayoutId.put("layout/fragment_settings_0", R.layout.fragment_settings);
      tagToLayoutId.put("layout/fragment_sign_with_code_0", R.layout.fragment_sign_with_code);
      tagToLayoutId.put("layout/fragment_third_intro_0", R.layout.fragment_third_intro);
      tagToLayoutId.put("layout/item_choose_token_layout_0", R.layout.item_choose_token_layout);
      tagToLayoutId.put("layout/item_credential_0", R.layout.item_credential);
      tagToLayoutId.put("layout/item_credential_grouped_flavor_0", R.layout.item_credential_grouped_flavor);
      tagToLayoutId.put("layout/item_credential_header_0", R.layout.item_credential_header);
      tagToLayoutId.put("layout/item_paired_pc_layout_0", R.layout.item_paired_pc_layout);
      tagToLayoutId.put("layout/local_credential_log_item_0", R.layout.local_credential_log_item);
      tagToLayoutId.put("layout/tab_all_credentials_0", R.layout.tab_all_credentials);
      tagToLayoutId.put("layout/tab_grouped_credentials_0", R.layout.tab_grouped_credentials);
      tagToLayoutId.put("layout/activity_intro_0", R.layout.activity_intro);
    }
  }
}
