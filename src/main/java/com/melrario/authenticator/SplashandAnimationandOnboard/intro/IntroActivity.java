/*
 * Shows the first-run intro. The activity inflates fragment_intro through data binding, shares a
 * CounterViewModel with the layout, and fills a pager with three fixed pages. The pager ignores
 * swipes, so the counter alone chooses the page: onTouchEvent steps the counter, and an observer
 * moves the pager and changes the title text. The button opens GettingStartActivationActivity and
 * finishes the intro.
 */
package com.melrario.authenticator.SplashandAnimationandOnboard.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.melrario.authenticator.business.R;
import com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity.GettingStartActivationActivity;

import javax.inject.Inject;

import app.databinding.AbstractIntroFragmentBinding;
import app.injection2.ComponentInjector;
import app.viewmodel.CounterViewModel;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;
import ui.intro.FourthIntroFragment;
import ui.intro.SecondIntroFragment;
import ui.intro.ThirdIntroFragment;
import ui.intro.TextSwitcherKt;

/**
 * The older intro, shown once on the first run: three pages that only the counter moves (a swipe
 * on the screen steps it), the page title in a text switcher, and a button that opens the older
 * activation.
 */
public class IntroActivity extends AppCompatActivity implements HasAndroidInjector {

    @Inject
    public DispatchingAndroidInjector<Object> androidInjector;

    /**
     * These instances are created once per activity, and createFragment returns them for positions
     * 0 to 2.
     */
    private final Fragment[] pages = {new SecondIntroFragment(), new ThirdIntroFragment(), new FourthIntroFragment()};
    private AbstractIntroFragmentBinding binding;
    private CounterViewModel counter;
    private float touchStartX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection happens before super.onCreate, so fragments that are restored there can
        // already find the injector.
        ComponentInjector.injectActivity(this);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.fragment_intro);
        counter = new ViewModelProvider(this).get(CounterViewModel.class);
        // Setting the lifecycle owner lets LiveData expressions in the layout update the views.
        binding.setLifecycleOwner(this);
        binding.setIntroStep(counter);

        binding.pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return pages[position];
            }

            @Override
            public int getItemCount() {
                return pages.length;
            }
        });
        // With swiping turned off, the pager changes page only through the counter observer below.
        binding.pager.setUserInputEnabled(false);
        binding.indicator.setViewPager2(binding.pager);

        String[] titles = getResources().getStringArray(R.array.intro_titles);
        // LiveData delivers the current step when observation starts and again on each change,
        // keeping the page and the title in step.
        counter.getState().observe(this, step -> {
            binding.pager.setCurrentItem(step);
            TextSwitcherKt.setAnimatedText(binding.titleSwitcher, step, titles);
        });

        binding.actionButton.setOnClickListener(view -> {
            startActivity(new Intent(this, GettingStartActivationActivity.class));
            // The transition is set right after startActivity so it applies to this launch.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            // Finishing keeps the intro out of the back stack.
            finish();
        });
    }

    /**
     * A swipe to the left goes forward a page, to the right back; a tap changes nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The x position at touch-down is kept so that touch-up can compare against it. For
        // example, down at 300 and up at 120 moves forward one step. Equal positions, as in a tap,
        // change nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchStartX < event.getX()) counter.decrement();
            if (touchStartX > event.getX()) counter.increment();
        }
        return false;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
