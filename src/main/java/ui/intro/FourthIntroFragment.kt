package ui.intro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melrario.authenticator.databinding.FragmentFourthIntroBinding
import app.ui.support.autoCleared

class FourthIntroFragment : Fragment() {
    private var binding by autoCleared<FragmentFourthIntroBinding>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFourthIntroBinding.inflate(inflater, container, false).apply {
            // Data binding follows the view's lifecycle rather than the fragment's, so bound
            // observers stop when the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }
}
