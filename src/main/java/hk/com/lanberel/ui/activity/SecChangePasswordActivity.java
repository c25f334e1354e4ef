package hk.com.lanberel.ui.activity;

// the password change of a securities account
public class SecChangePasswordActivity extends ChangePasswordActivity
{
}
