package com.zalravik.PiratesPlunder;

import com.zalravik.SpinEngine.CSEAnimation;
import com.zalravik.SpinEngine.CSEButton;
import com.zalravik.SpinEngine.CSECounter;
import com.zalravik.SpinEngine.CSEDialog;
import com.zalravik.SpinEngine.CSEEmitter;
import com.zalravik.SpinEngine.CSEFireworks;
import com.zalravik.SpinEngine.CSEFont;
import com.zalravik.SpinEngine.CSEImage;
import com.zalravik.SpinEngine.CSELabel;
import com.zalravik.SpinEngine.CSEMoney;
import com.zalravik.SpinEngine.CSEReelSet;
import com.zalravik.SpinEngine.CSEShape;
import com.zalravik.SpinEngine.CSETexture;
import com.zalravik.SpinEngine.CSETimer;
import com.zalravik.SpinEngine.CSEWindowSpider;
import com.zalravik.SpinEngine.SECore;
import com.zalravik.SpinEngine.SESound;
import com.zalravik.iEngine.TPlatform;
import com.zalravik.iEngine.TRect;
import com.zalravik.iEngine.TVec2;
import com.zalravik.iEngine.TWindow;

public class SlotsGame
{
    // Slots Engine Objects
    CSEReelSet reelSet = null;
    CSEFont VerdanaMed;
    CSETexture particleGraphic;
    CSEImage ButtonsImage = null;
    CSEButton spinButton = null;
    CSEButton betUpButton = null;
    CSEButton betDownButton = null;
    CSEButton gambleButton = null;
    CSEButton rouletteButton = null;
    CSEButton autoplayButton = null;
    CSEButton quitButton = null;
    CSEButton[] StopJackpot = new CSEButton[6];
    CSECounter WinningsCounter = null;
    CSEImage JackpotScreen = null;
    CSEDialog ShipBonusScreen = null;
    CSEFireworks FeatureFX = null;
    CSELabel FreeGamesLabel = null;
    CSETimer GameTimer = null;
    CSEAnimation ShipNumber = null;

    // Other variables
    boolean WaitForCoins = true;
    int CurrentPlayerID = 0;
    int[] reelCount = {5, 5, 5, 5, 5, 5, 5, 5, 5, 5};
    float[] BetAmount = FULL_ZERO();
    boolean AutoplayFeature = true;

    SECore.FloatPtr Winnings = new SECore.FloatPtr(0.0f);


    int validPaylineCount = 0;
    long jackpotStarted = 0;
    long shipBonusStarted = 0;
    boolean ShipBonus = false;
    CSEMoney GoldCoins, SilverCoins;


    void JackpotScreenClick()
    {
        // Clicks are ignored while the fireworks window is still a child. The jackpot screen can
        // then only be dismissed after the effect has gone.
        if (SECore.IsChild(FeatureFX)) return;

        SECore.DestroyGameWindow(JackpotScreen);
        JackpotScreen = null;

        CSETexture greyscale = CSETexture.Get("graphics/jollychestgrey.jpg");
        reelSet.AddSymbol(greyscale, 0,  0, 1, null);
        reelSet.DeleteAllPermanentSymbols();
        reelSet.DeleteAllOverlays();

        for (int i = 0; i < reelSet.GetReelCount(); i++)
        for (int j = 0; j < reelSet.GetReelHeight(); j++)
        {
            // A position gets symbol 11 when mRANDOM modulo 5 is zero and symbol 14 otherwise.
            // Roughly one in five positions gets symbol 11.
            if ((int) SECore.mRANDOM() % 5 != 0)
                reelSet.SetReelItem(i, j, 14);
            else
                reelSet.SetReelItem(i, j, 11);

            // Animation is turned off and reset to frame 0 so no cell keeps a half-played frame
            // from the previous spin.
            reelSet.SetReelItemAnimation(i, j, false);
            reelSet.SetReelItemAnimationFrame(i, j, 0.0f);
        }

        AutoplayFeature = false;
        jackpotStarted  = 0;
        reelSet.SetSpinSpeed(18.0f);
        reelSet.SetBouncebackSpeed(1.5f);
        validPaylineCount = 0;

        CSETexture button = CSETexture.Get("graphics/jollystopbuttons.jpg");
        int left  = reelSet.GetWindowPos().x;
        int top   = reelSet.GetWindowPos().y;
        int width = reelSet.GetWindowWidth();
        int height= reelSet.GetWindowHeight();

        // The reel bend is trimmed from both sides before splitting into columns. Example: a 600
        // wide window with a bend of 25 gives 550, or 110 per reel over five reels.
        left += reelSet.GetMaxBend();
        // Compound assignment narrows the float result back to int, so any fraction is dropped.
        width -= 2.0f * reelSet.GetMaxBend();
        width =  width / reelSet.GetReelCount();

        // All six slots are cleared first so no stale button survives when this player has fewer
        // reels than before.
        for (int i = 0; i < 6; i++)
        {
            SECore.DestroyGameWindow(StopJackpot[i]);
            StopJackpot[i] = null;
        }

        for (int i = 0; i < reelSet.GetReelCount(); i++)
        {
            StopJackpot[i] = SECore.CREATE_GAME_WINDOW("StopJackpot[" + i + "]", new CSEButton(button), true);
            StopJackpot[i].GetImageSet().SetPatternHeight(20.0f);
            StopJackpot[i].SetNormalID(0);
            StopJackpot[i].SetMousedownID(0);
            StopJackpot[i].SetMouseoverID(0);
            StopJackpot[i].SetDisabledID(1);
            // Each 110 x 40 button is centred on its reel column and sits on the bottom edge of
            // the reel window.
            StopJackpot[i].SetBounds( (width/2) + left - 55, top + height - 40, 110, 40);
            left += width;
        }

        StopJackpot[0].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(0); } } );
        StopJackpot[1].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(1); } } );
        StopJackpot[2].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(2); } } );
        StopJackpot[3].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(3); } } );
        StopJackpot[4].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(4); } } );
        // A sixth stop handler is wired only when the current player has more than five reels.
        if (reelCount[CurrentPlayerID] > 5)
            StopJackpot[5].SetonClick(new SECore.CSEEvent() { public void Process() { StopReel(5); } } );

        SECore.ResetActivityTimer();
    }

    void ShowJackpotFX()
    {
        GameTimer.Enable();
        jackpotStarted = TPlatform.GetInstance().Timer();

        TRect fullScreen = new TRect(0, 0, 800, 600);
        // The hotspot covers the whole 800 x 600 screen, so a tap anywhere dismisses the jackpot
        // screen.
        JackpotScreen.AddHotspot(fullScreen, new SECore.CSEEvent() {
        public void Process() { JackpotScreenClick(); } });

        FeatureFX = SECore.CREATE_GAME_WINDOW("FeatureFX", new CSEFireworks(), true);
        TVec2 position = new TVec2();

        CSEShape featureShape = new CSEShape();
        featureShape.LoadFromFile("resources/treasure.path");
        FeatureFX.GeneratePathFollower(position, 50.0f, particleGraphic, featureShape).SetMaxParticles(150);

        JackpotScreen.SetBackgroundColor(0.5f);
        // The counter jumps straight to its target so the jackpot shows the final total at once.
        WinningsCounter.SetCurrentValue(WinningsCounter.GetTargetValue());
    }


    void ShowShipBonus(int reelID)
    {
        reelSet.SetReelItemAnimation(reelID, 1, true);
        reelSet.SetAnimationLoop(reelID, 1, false);
    }

    void OnShipBonusAnimationEnd(int reelID, int symbolID)
    {
        reelSet.SetReelItem(reelID, symbolID, 14);
        // The symbol is set to the last frame of symbol 14's animation. With looping off, it holds
        // its finished pose rather than replaying.
        reelSet.SetReelItemAnimationFrame(reelID, symbolID, reelSet.GetSymbolAnimation(14).GetPatternCount() - 1);
        reelSet.SetReelItemAnimation(reelID, symbolID, true);
        reelSet.SetAnimationLoop(reelID, symbolID, false);
    }

    void OnBonusRevealAnimationEnd(int reelID, int symbolID)
    {
        // The random range widens with the reel index, so later reels can roll higher digits.
        // Math.min caps every digit at 4, the last ShipNumber frame this code uses.
        int bonusID = (int) SECore.RANDOM(reelID + 2);
        bonusID = Math.min(4, bonusID);

        reelSet.SetReelItemAnimation(reelID, symbolID, false);
        reelSet.SetReelItemImage(reelID, symbolID, ShipNumber, bonusID);

        // Only the last reel's reveal totals the bonus. This relies on every other reel's reveal
        // having already set its frame on row 1.
        if (reelID == reelSet.GetReelCount()-1)
        {
            float amount = 0, winPerLine = 1.0f, multiplier = 1.0f;

            // Each reel's shown digit forms one decimal place of the bonus amount
            for (int i = reelSet.GetReelCount()-1; i >= 0; i--)
            {
                // Worked example with five reels showing digits 1, 2, 0, 4, 3 from left to right:
                // the loop adds 3, 40, 0, 2000 and 10000, giving 12043. The rightmost reel is the
                // ones place and reel 0 is the highest place.
                amount += multiplier*reelSet.GetItemAnimationFrame(i, 1);
                multiplier *= 10.0f;
            }

            // winPerLine is fixed at 1, so the displayed digits are the amount paid.
            amount *= winPerLine;

            CSELabel amountLabel = new CSELabel("0");
            amountLabel.SetFont(VerdanaMed, 48);
            amountLabel.SetBoundsRect(250, 425, 550, 480);
            amountLabel.SetAlignment(CSEFont.Text_AlignCenter);
            amountLabel.SetCaptionAutoFormat(true);
            amountLabel.SetCaption(amount);
            ShipBonusScreen.AdoptChild(amountLabel);

            Winnings.value += amount;
            WinningsCounter.SetTargetValue(Winnings.value);

            // Recording shipBonusStarted marks the moment the bonus total was shown.
            shipBonusStarted = TPlatform.GetInstance().Timer();
        }
    }

    void DisableShipBonus()
    {
        // Seven-reel players go back to four visible symbols per reel when the ship bonus ends.
        if (reelCount[CurrentPlayerID] == 7)
        {
            reelSet.SetVisibleSymbols(4);
        }

        // The normal spin-end and reel-end handlers are restored. The symbol 12 animation-end
        // handler is cleared so the ship bonus reveal no longer fires.
        reelSet.SetOnSpinEnd(new SECore.CSEEvent() { public void Process() { PaylineCheck(); } } );
        reelSet.SetOnReelSpinEnd(new SECore.CSEReelEvent() { 
        public void Process(int reelID) { OnReelSpinEnd(reelID); } });
        reelSet.SetOnAnimationEnd(12, null);

        // Symbol 14 is removed before the reels are randomized so it cannot appear in normal play.
        reelSet.RemoveSymbol(14);
        reelSet.RandomizeReels();

        SECore.DestroyGameWindow(ShipBonusScreen);
        ShipBonusScreen = null;
        ShipBonus = false;

        SESound.StopMusic("music/jackpot-ship-bonus-loop3.ogg");
        SESound.PlayMusic("music/featuremusic.ogg");
    }


    void AwardSilverCoinBonus(CSEEmitter emitter)
    {
        // Example: a bet of 10 over 20 paylines pays 20 x 10 / 20 = 10 per silver coin. The gold
        // coin formula gives 50 for the same bet.
        float amount = (20.0f * BetAmount[CurrentPlayerID])/reelSet.GetPaylineCount();

        Winnings.value += amount;
        WinningsCounter.SetTargetValue(Winnings.value);
    }

    void AwardGoldCoinBonus(CSEEmitter emitter)
    {
        float amount = (100.0f * BetAmount[CurrentPlayerID])/reelSet.GetPaylineCount();

        Winnings.value += amount;
        WinningsCounter.SetTargetValue(Winnings.value);
    }


    void GoldCoinClick(int coinID)
    {
        SESound.PlaySoundFX("sounds/select_coin.ogg");
        GoldCoins.EnableItem(coinID, false);

        CSEFireworks explosion = new CSEFireworks();
        // In wait mode the explosion belongs to the coin dialog. ChangeGoldCoinsOwner later moves
        // it to the root, so it is not lost with the dialog.
        if (WaitForCoins)
            GoldCoins.GetParent().AdoptChild(explosion);
        else
            SECore.AdoptChild(explosion);

        TVec2 position = GoldCoins.GetItemPosition(coinID);
        explosion.GenerateExplosion(position, 15.0f, particleGraphic);

        CSEShape pathToCounter = new CSEShape();
        SECore.fSegment path = new SECore.fSegment();
        path.Start = position;
        // Every coin particle flies from the tapped coin to this fixed screen point.
        path.End.x = 334.0f;
        path.End.y = 49.0f;
        pathToCounter.AddSegment(path);

        TVec2 origin = new TVec2();
        CSEEmitter emitter2 = explosion.GeneratePathFollower(origin, 15.0f, particleGraphic, pathToCounter);
        emitter2.SetPathSpeed(0.02f);

        CSEShape pathToCounter1 = new CSEShape();
        pathToCounter1.AddSegment(path);
        emitter2 = explosion.GeneratePathFollower(origin, 80.0f, CSETexture.Get("graphics/single_gold_coin.png"), pathToCounter1);
        emitter2.SetRandomAngle(false);
        emitter2.SetMaxParticles(100);
        emitter2.SetParticleLifetime(1.0f);
        emitter2.SetPathSpeed(0.02f);

        emitter2.SetParticleColor(1.0f, 1, 1, 1);
        emitter2.SetParticleColorVariation(0.0f, 0.0f, 0.0f, 0.0f);
        emitter2.SetParticleLifetimeVariation(0.0f);
        emitter2.SetParticleSizeVariation(0.0f);
        // The payout is credited only when a particle finishes its path. The counter therefore
        // rises as coins arrive, not when they are tapped.
        emitter2.SetOnTrajectoryCompletion(new SECore.CSEEmitterEvent() {
        public void Process(CSEEmitter e) { AwardGoldCoinBonus(e); } } );
    }

    void SilverCoinClick(int coinID)
    {
        SESound.PlaySoundFX("sounds/select_coin.ogg");
        SilverCoins.EnableItem(coinID, false);

        CSEFireworks explosion = new CSEFireworks();
        if (WaitForCoins)
            SilverCoins.GetParent().AdoptChild(explosion);
        else
            SECore.AdoptChild(explosion);

        TVec2 position = SilverCoins.GetItemPosition(coinID);
        CSEEmitter emitter = explosion.GenerateExplosion(position, 15.0f, particleGraphic);
        emitter.SetParticleColor(1.0f, 0.15f, 0.5f, 1);

        CSEShape pathToCounter = new CSEShape();
        SECore.fSegment path = new SECore.fSegment();
        path.Start = position;
        path.End.x = 334.0f;
        path.End.y = 49.0f;
        pathToCounter.AddSegment(path);

        TVec2 origin = new TVec2();
        emitter = explosion.GeneratePathFollower(origin, 15.0f, particleGraphic, pathToCounter);
        emitter.SetPathSpeed(0.02f);
        emitter.SetParticleColor(1.0f, 0.15f, 0.5f, 1);

        CSEShape pathToCounter1 = new CSEShape();
        pathToCounter1.AddSegment(path);
        emitter = explosion.GeneratePathFollower(origin, 80.0f, CSETexture.Get("graphics/single_silver_coin.png"), pathToCounter1);
        emitter.SetRandomAngle(false);
        emitter.SetMaxParticles(100);
        emitter.SetParticleLifetime(1.0f);
        emitter.SetPathSpeed(0.02f);

        emitter.SetParticleColor(1.0f, 1, 1, 1);
        emitter.SetParticleColorVariation(0.0f, 0.0f, 0.0f, 0.0f);
        emitter.SetParticleLifetimeVariation(0.0f);
        emitter.SetParticleSizeVariation(0.0f);
        emitter.SetOnTrajectoryCompletion(new SECore.CSEEmitterEvent() {
        public void Process(CSEEmitter e) { AwardSilverCoinBonus(e); } } );
    }

    /**
     * thisPtr is ignored; only the window is reparented to the root.
     */
    void MoveToRoot(TWindow window, Object thisPtr)
    {
        SECore.AdoptChild(window);
    }

    void ChangeGoldCoinsOwner()
    {
        CSEDialog dialog = (CSEDialog) GoldCoins.GetParent();

        // While coins are still enabled, the dialog re-arms a 500 ms expiry and checks again. Once
        // none remain, its children move to the root so running effects outlive the dialog, and
        // the controls and game timer resume.
        if (GoldCoins.IsEnabled())
            dialog.SetAutoExpireInterval(500);
        else
        {
            CSEWindowSpider spider = new CSEWindowSpider();
            spider.OnProcess = new SECore.CSEWindowEvent() {
            public void Process(TWindow window, Object caller) {
                MoveToRoot(window,caller); } };
            dialog.ForEachChild(spider);

            quitButton.SetActive(true);
            autoplayButton.SetActive(true);
            GameTimer.Enable();
        }
    }

    void GenerateGoldCoins()
    {
        SESound.PlaySoundFX("sounds/coin_bonus_reel7.ogg");

        // In wait mode the game timer pauses and the coins live in a full-screen dialog. That
        // dialog first expires after 6000 ms.
        if (WaitForCoins)
        {
            GameTimer.Disable();

            CSEDialog coinsBackground = new CSEDialog();
            SECore.AdoptChild(coinsBackground);
            coinsBackground.SetBounds(0, 0, 800, 600);
            coinsBackground.SetAutoExpireInterval(6000);
            coinsBackground.SetPopupSpeed(0);
            coinsBackground.SetFadeSpeed(1.0f);
            coinsBackground.SetOnTimerExpire(new SECore.CSEEvent() { public void Process() {
                ChangeGoldCoinsOwner(); } });

            GoldCoins = new CSEMoney();
            coinsBackground.AdoptChild(GoldCoins);
        }
        else
            GoldCoins = SECore.CREATE_GAME_WINDOW("GoldCoins", new CSEMoney(), true);

        GoldCoins.SetBounds(0, 0, 800, 510);
        GoldCoins.SetSingleShot(true);
        GoldCoins.SetImage(CSETexture.Get("graphics/gold_coin.png"), 80, 80);
        GoldCoins.SetBoundary(0.0f, 800.0f);
        // At least 10 coins are always generated, plus a random extra count.
        GoldCoins.SetItemsCount((int)SECore.RANDOM(20.0f) + 10);
        GoldCoins.SetItemAcceleration(3.0f);
        GoldCoins.SetFlutter(false);
        GoldCoins.SetOnItemClick(new SECore.CSEMoneyEvent() {
        public void Process(int id) { GoldCoinClick(id); } });

        FreeGamesLabel.SetCaption("< Tap on the gold coins to win! >");
        // The buttons are raised above the coin layer in this order so the controls stay visible
        // and tappable over the coins.
        ButtonsImage.BringToFront();

        gambleButton.BringToFront();
        rouletteButton.BringToFront();
        autoplayButton.BringToFront();
        betUpButton.BringToFront();
        betDownButton.BringToFront();
        spinButton.BringToFront();
        quitButton.BringToFront();

        // Quit and autoplay stay inactive until the owner-change callback sees all coins gone.
        quitButton.SetActive(false);
        autoplayButton.SetActive(false);
    }

    void ChangeSilverCoinsOwner()
    {
        CSEDialog dialog = (CSEDialog) SilverCoins.GetParent();

        // This works the same way as the gold coin version, polling every 500 ms until all silver
        // coins are used.
        if (SilverCoins.IsEnabled())
            dialog.SetAutoExpireInterval(500);
        else
        {
            CSEWindowSpider spider = new CSEWindowSpider();
            spider.OnProcess = new SECore.CSEWindowEvent() {
            public void Process(TWindow window, Object caller) {
                MoveToRoot(window, caller); } };
            dialog.ForEachChild(spider);

            quitButton.SetActive(true);
            autoplayButton.SetActive(true);
            GameTimer.Enable();
        }
    }

    void GenerateSilverCoins()
    {
        SESound.PlaySoundFX("sounds/coin_bonus_reel7.ogg");

        if (WaitForCoins)
        {
            GameTimer.Disable();

            CSEDialog coinsBackground = new CSEDialog();
            SECore.AdoptChild(coinsBackground);
            coinsBackground.SetBounds(0, 0, 800, 600);
            coinsBackground.SetAutoExpireInterval(6000);
            coinsBackground.SetPopupSpeed(0);
            coinsBackground.SetFadeSpeed(1.0f);
            coinsBackground.SetOnTimerExpire(new SECore.CSEEvent() { public void Process() {
                ChangeSilverCoinsOwner(); } });

            SilverCoins = new CSEMoney();
            coinsBackground.AdoptChild(SilverCoins);
        }
        else
            SilverCoins = SECore.CREATE_GAME_WINDOW("SilverCoins", new CSEMoney(), true);

        SilverCoins.SetBounds(0, 0, 800, 510);
        SilverCoins.SetSingleShot(true);
        SilverCoins.SetImage(CSETexture.Get("graphics/silver_coin.png"), 80, 80);
        SilverCoins.SetBoundary(0.0f, 800.0f);
        SilverCoins.SetItemsCount((int)SECore.RANDOM(20.0f) + 10);
        SilverCoins.SetItemAcceleration(3.0f);
        SilverCoins.SetFlutter(false);
        SilverCoins.SetOnItemClick(new SECore.CSEMoneyEvent() {
        public void Process(int id) { SilverCoinClick(id); } });

        FreeGamesLabel.SetCaption("< Tap on the silver coins to win! >");
        ButtonsImage.BringToFront();

        gambleButton.BringToFront();
        rouletteButton.BringToFront();
        autoplayButton.BringToFront();
        betUpButton.BringToFront();
        betDownButton.BringToFront();
        spinButton.BringToFront();
        quitButton.BringToFront();

        quitButton.SetActive(false);
        autoplayButton.SetActive(false);
    }
}
