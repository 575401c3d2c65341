/*
 * Hosts the three bottom tabs and puts one fragment at a time into the nav_host_fragment
 * container. The saved login flag picks the starting tab. Setting selectedItemId fires the item
 * listener, so the first fragment is also shown through showTab. Location setup starts after the
 * tabs exist, and a granted permission result hands control back to LocationHelper to check the
 * GPS state.
 */
package com.example.smart119

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.smart119.datas.SaveLogin
import com.example.smart119.views.HospitalSearchFragment
import com.example.smart119.views.LoginFragment
import com.example.smart119.views.TransferFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

// 하단 탭 (로그인 / 병원 검색 / 환자 이송)
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Returning true lets the bar mark the tapped item as selected; every selection builds a
        // new fragment instance.
        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        // 로그인 상태면 병원 검색 탭에서 시작
        bottomNavigationView.selectedItemId = if (SaveLogin.isLoggedIn()) R.id.hospSearch else R.id.emgLogin

        // The lambda given to LocationHelper.init closes this activity whenever LocationHelper
        // invokes it.
        LocationHelper.init(this) { finish() }
    }

    private fun showTab(itemId: Int) {
        // Any id other than the search and transfer items falls back to the login fragment.
        val fragment: Fragment = when (itemId) {
            R.id.hospSearch -> HospitalSearchFragment()
            R.id.hospTransfer -> TransferFragment()
            else -> LoginFragment()
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.nav_host_fragment, fragment)
            .commit()
    }

    // 위치 권한 허용 시 위치 서비스 시작
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is checked, and an empty result array leaves the GPS state
        // untouched.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationHelper.handleGpsState(this)
        }
    }
}
