/*
 * Third intro page, which inflates its binding and returns the root as the fragment's view.
 */
package ui.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.ThirdIntroFragmentBinding
import app.ui.support.autoCleared

class ThirdIntroFragment : Fragment() {
    private var binding by autoCleared<ThirdIntroFragmentBinding>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ThirdIntroFragmentBinding.inflate(inflater, container, false).apply {
            // Tying the binding to the view's lifecycle keeps bound observers from updating a view
            // that has already been destroyed.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }
}
