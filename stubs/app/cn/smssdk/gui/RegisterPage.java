/*
 * Stand-in for the SMS sign-in service's registration page, which no registry serves: the app
 * only makes one.
 */
package cn.smssdk.gui;

import com.mob.tools.FakeActivity;

public class RegisterPage extends FakeActivity {
}
