/*
 * Login tab. It prefills the user id and vehicle number from the saved login and sends them, with
 * the app version, to the login API. On a success status it saves the login and switches to the
 * hospital search tab. Any other answer, or a network failure, clears both login flags and shows
 * an alert with the server's message or a fallback text.
 */
package com.example.smart119.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.example.smart119.AlertDialogUtil
import com.example.smart119.BuildConfig
import com.example.smart119.LoginManager
import com.example.smart119.R
import com.example.smart119.TransferManager
import com.example.smart119.datas.SaveLogin
import com.example.smart119.interfaces.RetrofitClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// 로그인 탭 (사용자 ID, 차량번호)
class LoginFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val loginIdText = view.findViewById<EditText>(R.id.loginIdText)
        val carNoText = view.findViewById<EditText>(R.id.carNoText)
        // A null saved value shows as an empty field.
        loginIdText.setText(SaveLogin.getUserId() ?: "")
        carNoText.setText(SaveLogin.getCarNo() ?: "")

        view.findViewById<Button>(R.id.accessButton).setOnClickListener {
            val userId = loginIdText.text.toString()
            val carNo = carNoText.text.toString()
            // The request body is taken from LoginManager right after it is set, so the body
            // carries exactly the id, number and version typed here.
            LoginManager.setLoggedInfo(userId, carNo, BuildConfig.APP_VERSION)
            RetrofitClient.loginInstance.mLogin(LoginManager.getLoggedInfo()).enqueue(loginResponse(userId, carNo))
        }
    }

    private fun loginResponse(userId: String, carNo: String): Callback<JsonObject> {
        return object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // A 2xx code alone is not enough: the body's status must also be "success", so a
                // 200 with any other status takes the failure branch.
                if (response.isSuccessful && response.body()?.get("status")?.asString == "success") {
                    LoginManager.setLoggedIn(true)
                    SaveLogin.setLogin(true)
                    SaveLogin.setUserId(userId)
                    SaveLogin.setCarNo(carNo)
                    TransferManager.nav_to_hospsearch()
                } else {
                    // 서버가 보낸 거절 사유 표시
                    val msg = try {
                        // On a non-2xx code Retrofit puts the reply in errorBody. A missing error
                        // body, non-JSON text or an absent msg field throws here and ends in the
                        // fallback text.
                        JsonParser.parseString(response.errorBody()?.string()).asJsonObject.get("msg").asString
                    } catch (e: Exception) {
                        "로그인에 실패하였습니다."
                    }
                    loginFailed(msg)
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                loginFailed("서버에 접속할 수 없습니다. ${t.message}")
            }
        }
    }

    private fun loginFailed(msg: String) {
        LoginManager.setLoggedIn(false)
        SaveLogin.setLogin(false)
        // The reply can arrive after the fragment has left its activity; then only the flags are
        // reset and no alert is shown.
        val activity = activity ?: return
        AlertDialogUtil.showAlert_OK(activity, "로그인 실패", msg)
    }
}
