/*
 * Runs the whole game flow once and prints it, for reading rather than checking. Logs go to stdout
 * while config, init, login, role events, pay and account switch run in turn, with waitFor as the
 * only check.
 */
package com.zenbevio.intergration;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UnityHostExample extends UnityHost {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        start();
        System.out.println("GetGameConfig: " + UnityIntergration.GetGameConfig());
        game.InitSdk();
        waitFor(() -> !sent("InitSdk").isEmpty());
        game.LoginPlat();
        waitFor(() -> !sent("Login").isEmpty());
        game.SetServerInfo(7, "S7");
        game.CreateRole("r1", "Hero");
        game.EnterGame("r1", "Hero", 1, 100, 0);
        game.LevelUp(2, 1);
        game.Pay("rec1", 3, 60, "Gems", 60, 0.99);
        // The started intent is the one pay made for its chooser.
        System.out.println("Pay opened " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        game.SwitchAccount(true);
    }
}
