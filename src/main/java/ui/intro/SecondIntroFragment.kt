/*
 * Second intro page, which inflates its binding and shows a static layout with no logic of its
 * own.
 */
package ui.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.FragmentSecondIntroBinding
import app.ui.support.autoCleared

class SecondIntroFragment : Fragment() {
    private var binding by autoCleared<FragmentSecondIntroBinding>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSecondIntroBinding.inflate(inflater, container, false).apply {
            // The view lifecycle owner is used rather than the fragment, so bound data stops
            // updating after the view is destroyed, even while the fragment itself lives on.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }
}
