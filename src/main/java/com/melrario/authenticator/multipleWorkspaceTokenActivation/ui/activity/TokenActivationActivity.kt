/*
 * Opens the activation navigation graph at the choose-token screen, passing a token and a link
 * type as graph arguments, taken from either a tapped link or a token-with-code extra on the
 * starting intent. onCreate first finishes the getting-started activity if it was created, then
 * reads the extras. A link is split by parseLinkType and extractToken before
 * setupChooseTokenFragment builds the graph. onNewIntent only replaces the stored intent, so a
 * later intent is read only when onCreate runs again.
 */
package com.melrario.authenticator.multipleWorkspaceTokenActivation.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavArgument
import androidx.navigation.fragment.NavHostFragment
import com.melrario.authenticator.business.R

class TokenActivationActivity : AppCompatActivity() {

    // Keeps the latest instance reachable from elsewhere
    init {
        instance = this
    }

    companion object {
        lateinit var instance: TokenActivationActivity

        private val TAG = TokenActivationActivity::class.java.simpleName
    }
    enum class LinkType{
        ACTIVATION_LINK,GET_TOKEN_LINK
    }
    /**
     * Assigned only when a link was received, in onCreate.
     */
    private lateinit var linkType: LinkType
    private var link: Uri? = null
    private var token: String? = null
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.intent = intent
    }

    private fun parseLinkType(uri: Uri): LinkType {
        val path = uri.pathSegments
        // The segment before the last decides the type: matching the activation string means
        // ACTIVATION_LINK, anything else GET_TOKEN_LINK. Fewer than two segments gives GET_TOKEN_LINK.
        return if (path.getOrNull(path.size - 2) == getString(R.string.activation)) {
            LinkType.ACTIVATION_LINK
        } else {
            LinkType.GET_TOKEN_LINK
        }
    }

    private fun extractToken(uri: Uri): String {
        val path = uri.pathSegments
        // The last path segment is the token; an empty path gives an empty token.
        return path.lastOrNull() ?: ""
    }

    private fun setupChooseTokenFragment(linkToken: String?, type: LinkType) {
        // The token and type become default values of arguments on the inflated graph, keyed by
        // the link_token and link_type strings.
        val navGraphLinkToken = NavArgument.Builder().setDefaultValue(linkToken).build()
        val navGraphLinkType = NavArgument.Builder().setDefaultValue(type).build()
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.activationTokensFragment) as NavHostFragment
        val navController = navHostFragment.navController
        val inflator = navController.navInflater
        val graph = inflator.inflate(R.navigation.navigation_activation)
        Log.d(TAG, "setupChooseTokenFragment: link token passed")
        Log.d(TAG, "setupChooseTokenFragment: link type $type passed $navGraphLinkType")
        graph.addArgument(getString(R.string.link_token), navGraphLinkToken)
        graph.addArgument(getString(R.string.link_type), navGraphLinkType)
        graph.setStartDestination(R.id.chooseTokenFragment)
        // The graph is assigned last, after its arguments and start destination are set, so the
        // controller opens chooseTokenFragment with them.
        navController.graph = graph
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_token_activation)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        // The getting-started screen is finished here so that this screen takes its place.
        if (GettingStartActivationActivity.isActivityCreated()) {
            GettingStartActivationActivity.instance
                .finish()
        }
        if (intent != null) {
            // TAPPED_LINK takes precedence. The token-with-code extra is read only when it is
            // absent, and it goes to the graph unparsed as a GET_TOKEN_LINK.
            if (intent.getStringExtra("TAPPED_LINK") != null) {
                link = Uri.parse(intent.getStringExtra("TAPPED_LINK"))
                Log.d(TAG, "onCreate: TAPPED_LINK received")
            } else if (intent.getStringExtra("ACTIVATION_TOKEN_WITH_CODE") != null) {

                val tokenWithCode = intent.getStringExtra("ACTIVATION_TOKEN_WITH_CODE")
                Log.d(TAG, "onCreate: ACTIVATION_TOKEN_WITH_CODE received")

                setupChooseTokenFragment(tokenWithCode, LinkType.GET_TOKEN_LINK)
            }
        }
        // For example, a link with path /<activation string>/abc gives token abc and
        // ACTIVATION_LINK, while /other/abc gives token abc and GET_TOKEN_LINK.
        if (link != null) {
            token = extractToken(link!!)
            linkType = parseLinkType(link!!)
            Log.d(TAG, "onCreate: myLink received")
            Log.d(TAG, "onCreate: myToken received")
            Log.d(TAG, "onCreate: linkType: $linkType")
            // A link with no path segments gives an empty token, and then the graph is not set up.
            if (token!!.isNotEmpty()) {
                setupChooseTokenFragment(token,linkType)
            }
        }
    }


}
