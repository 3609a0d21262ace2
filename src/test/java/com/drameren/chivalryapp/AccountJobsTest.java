package com.drameren.chivalryapp;

import com.drameren.chivalryapp.activities.LoginEmailActivity;
import com.drameren.chivalryapp.activities.MainActivity;
import com.drameren.chivalryapp.utils.Config;
import com.drameren.chivalryapp.utils.ProjectUtility;

import org.junit.Test;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AccountJobsTest extends AppTest {

    @Test
    public void emailLoginReachesMainActivityWithTheSession() throws Exception {
        String email = uniqueEmail("gent");
        String[] user = BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        MainActivity main = loginWithEmail(email, "secret1");
        assertEquals(user[1], ProjectUtility.getUtilityInstance().getPreference(main, Config.SHARED_AUTH_TOKEN));
        assertFalse(ProjectUtility.getUtilityInstance().getPreference(main, Config.SHARED_LOGIN_USER_DATA).isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        String email = uniqueEmail("gent");
        BackendServer.createUser(email, "secret1", "male", "Tom", "90001", "1995-05-05");
        LoginEmailActivity login = openEmailLogin();
        type(login, R.id.login_email_et, email);
        type(login, R.id.login_password_et, "wrong");
        click(login.findViewById(R.id.login_btn));
        assertEquals("Invalid email or password.", alertText());
    }
}
