/*
 * Shows a template screen: a TemplateFragment placed in the container, plus a back button that
 * closes the activity.
 */
package com.bratelio.avatar.ui.template

import android.os.Bundle
import app.binding.TemplateBinding
import androidx.appcompat.app.AppCompatActivity
import template.TemplateFragment

class TemplateActivity : AppCompatActivity() {
    private lateinit var binding: TemplateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = TemplateBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(com.appsflyer.R.id.container, TemplateFragment())
                .commit()
        }

        binding.backButton.setOnClickListener { finish() }
    }

    companion object

}
