/*
 * Stand-in for the sign-in service, which is not rebuilt: nobody is logged in (no pin) unless a
 * test's own call sets a pin.
 */
package wjlogin;

public class WJLoginHelper {

	private String pin;

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}
}
