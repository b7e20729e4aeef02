/*
 * Follows the SMS purchase screen, state 99, from the start entry, checks that a failed send
 * records no purchase, and checks that chapter 2 makes state 11 lead to state 8 instead of the
 * offer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PurchaseTest extends GameTestSupport {

    @Test
    public void startLeadsThroughTheRoleIntroToTheOfferWhoseSendEndsUnpaid() throws Exception {
        GameCanvas.scene = new StartScreen(2);
        press(-5);
        assertEquals(11, state());
        framesUntilState(7, 30);
        framesUntilState(99, 60);
        assertEquals(26, GameCanvasBase.smsState);

        press(-6);
        // smsState stays 25 while the send is in progress, so the test polls up to 100 times at 20
        // ms intervals.
        for (int i = 0; i < 100 && GameCanvasBase.smsState == 25; i++) {
            Thread.sleep(20);
        }
        // No SMS can be sent here: the failure screen, and no purchase recorded.
        assertEquals(27, GameCanvasBase.smsState);
        assertEquals(0, GameCanvasBase.unlockState);
        assertFalse(GameCanvasBase.verifyActivation());
        frames(1);
        press(-7);
        assertEquals(11, state());
    }

    @Test
    public void theRightSoftKeyLeavesTheOffer() {
        GameCanvasBase.smsState = 26;
        GameCanvas.scene = new StartScreen(99);
        press(-5);
        assertEquals(99, state());
        press(-7);
        assertEquals(11, state());
    }

    @Test
    public void aPowerUpPromptOrAGameOverSkipsTheOffer() {
        BattleScreen.chapter = 2;
        GameCanvas.scene = new StartScreen(11);
        // From state 11 the screen still passes through state 7, then goes to 8 rather than 99.
        framesUntilState(7, 30);
        framesUntilState(8, 60);
    }
}
