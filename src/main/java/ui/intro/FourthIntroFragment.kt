/*
 * Fourth intro page, which only inflates its layout binding and gives data binding the view's
 * lifecycle, so bound observers stop when the view is destroyed.
 */
package ui.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.FourthIntroBinding
import app.ui.support.autoCleared

class FourthIntroFragment : Fragment() {
    private var binding by autoCleared<FourthIntroBinding>()

    /**
     * The binding is inflated without attaching to the container, because the fragment manager
     * attaches the returned root itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FourthIntroBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }
}
