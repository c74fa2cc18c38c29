/*
 * Shows a swipeable series of HTML pages, each in its own WebView inside one ViewFlipper, with the
 * set chosen by an integer HISTORY extra on the launching Intent. onCreate picks one of three
 * loaders. Each loader calls loadPage once per page, and loadPage appends a WebView, so call order
 * is page order. Pages come either from text resources read through readTextResource or from the
 * pages array held in this class. Horizontal flings caught by the shared gestureDetector, and the
 * two click handlers, move the flipper forward or back, setting fresh slide animations before each
 * move. The flipper field is assigned in onCreate and must be set before any page is loaded or
 * flipped.
 */
package dorrovik.game.vdr;

import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ViewFlipper;
import app.webview.GameActivity2;

public class HistoryActivity extends GameActivity2 {
    /**
     * Holds every page as a child view; it is assigned in onCreate, so it must be set before
     * loadPage, SwipeListener or either click handler runs.
     */
    ViewFlipper flipper;
    /**
     * One detector is shared by all page WebViews; each page's touch listener feeds it events, so
     * a fling on any page reaches SwipeListener.
     */
    GestureDetector gestureDetector;
    {
        // The instance initializer runs during construction, before onCreate, so the detector
        // already exists when the first WebView gets its touch listener.
        gestureDetector = new GestureDetector(new SwipeListener());
    }

    // Horizontal swipes flip between pages; mostly vertical movements are ignored.
    class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            // A fling whose start and end differ by more than 250 pixels vertically is not treated
            // as a page turn; returning false leaves it unhandled. Example: going from y=100 to
            // y=400 is a difference of 300, so nothing flips even if the horizontal move is large.
            if(Math.abs(e1.getY() - e2.getY()) > 250.0f)
                return false;
            // The finger moved left by more than 120 pixels with a horizontal speed over 200
            // pixels per second, so the code goes forward. Example: x from 500 to 300 gives 200 >
            // 120, and a velocityX of -800 has magnitude 800 > 200, so showNext runs. Only the
            // size of the velocity is checked, not its sign.
            if(e1.getX() - e2.getX() > 120.0f
                    && Math.abs(velocityX) > 200.0f) {
                // Both animations move leftward: the new page enters from the right edge while the
                // old one leaves to the left, so they read as one sliding strip.
                flipper.setInAnimation(createSlideInRight());
                flipper.setOutAnimation(createSlideOutLeft());
                // At the last child ViewFlipper wraps to the first, so the pages cycle without
                // end.
                flipper.showNext();
            } else if (e2.getX() - e1.getX() > 120.0f
                    && Math.abs(velocityX) > 200.0f) {
                // Mirror case: the finger moved right by over 120 pixels at the same minimum
                // speed, so the earlier page enters from the left and the current one leaves to
                // the right.
                flipper.setInAnimation(createSlideInLeft());
                flipper.setOutAnimation(createSlideOutRight());
                flipper.showPrevious();
            }
            // SimpleOnGestureListener's default returns false, so the fling is not reported as
            // consumed even when a page was turned.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Creates a fresh WebView for one page and appends it to the flipper. encodedHtml is the page
     * markup itself, not a URL. resource selects the base URL that relative links and images in
     * the markup resolve against. Every call in this class passes false, so the game URL string is
     * always the base here.
     */
    private void loadPage(String encodedHtml, boolean resource) {
        final WebView view = new WebView(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                // Returns the detector's verdict, so touches the detector does not claim still
                // reach the WebView and the page can scroll normally.
                if (gestureDetector.onTouchEvent(event)) {
                    return true;
                }
                return false;
            }
        });
        // Black fills whatever the page leaves transparent; the bundled pages set a transparent
        // body background.
        view.setBackgroundColor(Color.BLACK);
        // With resource true, relative paths resolve under the app's raw resource folder;
        // otherwise they resolve against R.string.url_game. The data is read as UTF-8 text/html,
        // and no history URL is given.
        view.loadDataWithBaseURL(resource ? "file:///android_res/raw/" : getString(R.string.url_game), encodedHtml, "text/html", "UTF-8",
                null);
        // Index -1 appends at the end, so pages appear in the order loadPage is called and the
        // first call becomes the page shown first.
        flipper.addView(view, -1);
    }

    /**
     * Slide-in from the left: the page starts one full parent width left of its place (x=-1.0) and
     * ends in place (0.0), with no vertical movement. It is used together with showPrevious.
     */
    private Animation createSlideInLeft() {
        Animation inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        // The animation lasts 500 ms, and AccelerateInterpolator starts slowly and speeds up
        // toward the end. All four factories share these settings, so an in and out pair finish
        // together.
        inAnimation.setDuration(500);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        return inAnimation;
    }
    /**
     * Mirror of createSlideInLeft: the page starts one parent width to the right (+1.0) and moves
     * into place. It is paired with createSlideOutLeft for showNext.
     */
    private Animation createSlideInRight() {
        Animation inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inAnimation.setDuration(500);
        inAnimation.setInterpolator(new AccelerateInterpolator());
        return inAnimation;
    }
    /**
     * Moves the current page from its place (0.0) to one parent width left (-1.0), fully off
     * screen, during a forward move.
     */
    private Animation createSlideOutLeft() {
        Animation outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        return outAnimation;
    }
    /**
     * Moves the current page one parent width to the right, off screen. It is paired with
     * createSlideInLeft when going back.
     */
    private Animation createSlideOutRight(){
        Animation outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        outAnimation.setDuration(500);
        outAnimation.setInterpolator(new AccelerateInterpolator());
        return outAnimation;
    }

    /**
     * Loads four pages from text resources in this fixed order for list entry 1. Any exception
     * ends the method quietly: pages already added stay, the rest of the set is skipped, and the
     * activity still shows whatever loaded.
     */
    private void loadFirstSet() {
        try {
            String text=readTextResource("varaco", true);
            loadPage(text, false);
            text=readTextResource("gaial", true);
            loadPage(text, false);
            text=readTextResource("muroni", true);
            loadPage(text, false);
            text=readTextResource("nosferato", true);
            loadPage(text, false);
        }catch(Exception e) {
        }
    }
    /**
     * Uses the same pattern with two resources for entry 0, which is also used when the extra is
     * missing. A failure on the first read leaves the flipper with no pages.
     */
    private void loadSecondSet() {
        try {
            String text=readTextResource("who2", true);
            loadPage(text, false);
            text=readTextResource("origins2", true);
            loadPage(text, false);
        }catch(Exception e) {
        }
    }

    /**
     * Eight complete HTML documents, indices 0 to 7, shown by loadBundledPages for entry 2. Each
     * carries its own inline stylesheet and image paths that resolve against the base URL passed
     * in loadPage, so changing that base changes where the images load from.
     */
    private String[] pages = {
            // 0..
            "<!DOCTYPE html><html lang=\"en\"><head><style type=\"text/css\">body { background-color:transparent; color:#000; } h2, p { margin:10px; } h2 { font:italic 16px Georgia, \"Times New Roman\", Times, serif; color:#4F0000; letter-spacing:-1px; } p { font-size: 12px; } img { float:right; margin:0 10px; } .backcorners {background-image: url(../Images/RareItems/topleft.png), url(../Images/RareItems/topright.png), url(../Images/RareItems/bottomleft.png), url(../Images/RareItems/bottomright.png), url(../Images/RareItems/top.png), url(../Images/RareItems/bottom.png), url(../Images/RareItems/left.png), url(../Images/RareItems/right.png), url(../Images/RareItems/middle.png); background-position: left top, right top, left bottom, right bottom, 48px top, 48px bottom, left 48px, right 48px, 20px 20px;background-repeat: no-repeat, no-repeat, no-repeat, no-repeat, repeat-x, repeat-x, repeat-y, repeat-y, repeat;background-color: #000;padding: 36px;}\t </style> </head> <body> <div class=\"backcorners\"><h2>FIST  OF  CAINE ~ +50 to attack skill</h2> <p><img src=\"../Images/RareItems/r02.png\" /> As is well known, Caine killed Abel becoming the first murderer, but hid the fact from all (except God, who knows all). <br/><br/>Legend has it that the hand that killed Abel became deformed and beast-like over  time. Whether because it was cursed, or bore the mark of Caine, or for some other reason, is not clear. To hide the deformity, Caine wore a glove over the hand. As time went by and the deformity developed, the glove was altered for comfort until its final form. In this form the glove absorbed power from the beast-like deformed hand.<br /><br />Centuries later, stories of the gloves existence first appear, and continue to this day. The glove, known as the Fist of Caine, imparts powers to the wearer and is desired for this reason. </p> </div> </body> </html>"
            ,// 1..
            "<!DOCTYPE html> <html lang=\"en\"> <head> <style type=\"text/css\"> body { background-color:transparent; color:#000; } h2, p { margin:10px; } h2 { font:italic 16px Georgia, \"Times New Roman\", Times, serif; color:#4F0000; letter-spacing:-1px; } p { font-size: 12px; } img { float:right; margin:0 10px; } .backcorners {background-image: url(../Images/RareItems/topleft.png), url(../Images/RareItems/topright.png), url(../Images/RareItems/bottomleft.png), url(../Images/RareItems/bottomright.png), url(../Images/RareItems/top.png), url(../Images/RareItems/bottom.png), url(../Images/RareItems/left.png), url(../Images/RareItems/right.png), url(../Images/RareItems/middle.png); background-position: left top, right top, left bottom, right bottom, 48px top, 48px bottom, left 48px, right 48px, 20px 20px;background-repeat: no-repeat, no-repeat, no-repeat, no-repeat, repeat-x, repeat-x, repeat-y, repeat-y, repeat;background-color: #000;padding: 36px;}</style></head><body><div class=\"backcorners\"><h2>DRAKUL'S ARMOUR ~ +50 to defense skill</h2><p><img src=\"../Images/RareItems/r01.png\" />This armour is said to have been fashioned by Vladimir, Count Dracul of Transylvania. He was known as Vlad, the Impaler. Dracul drew unwanted attention to the existence of vampires. Whilst vampires had preyed on humankind since our emergence about 6000 years ago, humans had remained unaware of the fact until the Dark Ages, and the activities of Dracul. <br /><br />Legends and myths abounded in human culture, particularly in Europe and the Middle East. It is quite possible that vampires themselves were the authors of some of these stories as a cover for their activities. But Dracul removed any doubt and vampires have been actively hunted by humans ever since. <br /><br />The Elders, infuriated by his activities, had him killed. All his (legitimate and illegitimate) offspring, and relatives of the first and second order, were also killed. His castles and other properties were destroyed. His servants were either killed or forced to flee Transylvania. It was intended that the name and bloodline of Dracul must disappear for ever. <br /><br />A servant faithful to the Dracul's is said to have taken Dracul's armour with him. The armour forged with vampire blood provides supernatural protection to its wearer. Some controversy exists as to what the armour actually consists of, whether a full suit or parts only. More reliable sources state that only the breast and back plates survive, doubting whether, in fact, the other parts were ever made.</p></div></body></html>"
            ,// 2..
            "<!DOCTYPE html> <html lang=\"en\"> <head> <style type=\"text/css\"> body { background-color:transparent; color:#000; } h2, p { margin:10px; } h2 { font:italic 16px Georgia, \"Times New Roman\", Times, serif; color:#4F0000; letter-spacing:-1px; } p { font-size: 12px; } img { float:right; margin:0 10px; } .backcorners {background-image: url(../Images/RareItems/topleft.png), url(../Images/RareItems/topright.png), url(../Images/RareItems/bottomleft.png), url(../Images/RareItems/bottomright.png), url(../Images/RareItems/top.png), url(../Images/RareItems/bottom.png), url(../Images/RareItems/left.png), url(../Images/RareItems/right.png), url(../Images/RareItems/middle.png); background-position: left top, right top, left bottom, right bottom, 48px top, 48px bottom, left 48px, right 48px, 20px 20px;background-repeat: no-repeat, no-repeat, no-repeat, no-repeat, repeat-x, repeat-x, repeat-y, repeat-y, repeat;background-color: #000;padding: 36px;}</style></head><body><div class=\"backcorners\"><h2>LILLITH'S PACT ~ Unlocks day walker missions</h2><p><img src=\"/Images/RareItems/r03.png\" />Legend has it that Ra, the sun god of the Egyptians, feared his children would be killed by Lillith. Lillith is considered the mother of all vampires. Knowing that his light would destroy her, he offered a pact that would keep his children and their descendants safe. <br /><br />She accepted and, in terms of the pact, she can come out in daylight on the day following a new moon (in effect every twenty eighth day). On this day, the Sun will ensure that she is always in shadow, allowing her to move relatively freely in the day.</p></div></body></html>"
            ,// 3..
            "<!DOCTYPE html> <html lang=\"en\"> <head> <style type=\"text/css\"> body { background-color:transparent; color:#000; } h2, p { margin:10px; } h2 { font:italic 16px Georgia, \"Times New Roman\", Times, serif; color:#4F0000; letter-spacing:-1px; } p { font-size: 12px; } img { float:right; margin:0 10px; } .backcorners {background-image: url(../Images/RareItems/topleft.png), url(../Images/RareItems/topright.png), url(../Images/RareItems/bottomleft.png), url(../Images/RareItems/bottomright.png), url(../Images/RareItems/top.png), url(../Images/RareItems/bottom.png), url(../Images/RareItems/left.png), url(../Images/RareItems/right.png), url(../Images/RareItems/middle.png); background-position: left top, right top, left bottom, right bottom, 48px top, 48px bottom, left 48px, right 48px, 20px 20px;background-repeat: no-repeat, no-repeat, no-repeat, no-repeat, repeat-x, repeat-x, repeat-y, repeat-y, repeat;background-color: #000;padding: 36px;}</style></head><body><div class=\"backcorners\"><h2>CUP OF JUDAS ~ 25% more red blood and 10% more black blood</h2><p><img src=\"/Images/RareItems/r04.png\" />This cup is said to have been used by Judas Iscariot at the Last Supper and is the spiritual antithesis of the Holy Grail. After those events in Jerusalem, Jesus followers preserved the remnants of that fateful table, for posterity more than anything else.<br /><br />During the destruction of the Temple and Jerusalem by Rome in 70AD, the followers hid the relics and, it is said, they passed into the hands of the Essenes. Amongst them was the Cup, which the Essenes refused to keep. It has never been seen or heard of since, other than unreliable accounts placing it in the care of the Knights Templar (amongst other relics, including the Grail). The dissolution of the Templars and their treasures has further muddied the waters as far as the Cups whereabouts.<br /><br />It is said that the modern incarnation of the Templars, the Freemasons, are in possession of the Templars more important relics, including the Cup, the Grail, and pieces of the True Cross. <br /><br />The Cup is believed to hold negative mystical powers and is sought by evildoers for use in their rituals. Vampires are interested in this cup for more prosaic reasons, since it is said to fill up with human blood if emptied, and is thus particularly important to them from a physical standpoint. This is not to say that some will not attempt to use the Cup in a ritualistic sense, but its value to vampires is much more realistic than mystic.</p></div></body></html>"
            ,// 4..
            "<!DOCTYPE html> <html lang=\"en\"> <head> <style type=\"text/css\"> body { background-color:transparent; color:#000; } h2, p { margin:10px; } h2 { font:italic 16px Georgia, \"Times New Roman\", Times, serif; color:#4F0000; letter-spacing:-1px; } p { font-size: 12px; } img { float:right; margin:0 10px; } .backcorners {background-image: url(../Images/RareItems/topleft.png), url(../Images/RareItems/topright.png), url(../Images/RareItems/bottomleft.png), url(../Images/RareItems/bottomright.png), url(../Images/RareItems/top.png), url(../Images/RareItems/bottom.png), url(../Images/RareItems/left.png), url(../Images/RareItems/right.png), url(../Images/RareItems/middle.png); background-position: left top, right top, left bottom, right bottom, 48px top, 48px bottom, left 48px, right 48px, 20px 20px;background-repeat: no-repeat, no-repeat, no-repeat, no-repeat, repeat-x, repeat-x, repeat-y, repeat-y, repeat;background-color: #000;padding: 36px;}</style></head><body><div class=\"backcorners\"><h2>BLOOD POISON ~ Attackers and Biters beware</h2><p><img src=\"/Images/RareItems/r05.png\" />Being blood-suckers, vampires can be affected by whatever the donor has consumed. Thus food, drink and drugs can be experienced by a vampire. Some things (especially garlic) have marked effects on the consuming vampire. Garlic, when mixed with human blood, is fatal to any vampire that drinks the combination. <br /><br />The effects of other combinations (alcohol, narcotics, medicines, certain vegetables, herbs and spices) are not fatal to the vampire that drinks a donors blood. However, any vampire that drinks another vampires blood will be fatally affected by those combinations mixing with vampire blood. This is known as blood poison and is a serious risk to vampires. <br /><br />The merest drop is sufficient to incapacitate another vampire. However, the effects of the combination (human blood, and its contents, mixing with vampire blood) wear off after a while. The time period depends on what the mix contains, the vampires own metabolism and age, what he/she has done in the interim, and when last they fed. The unpredictability of this issue is the main reason that vampires usually avoid feeding on each other. Mistakes can have terrible consequences.</p></div></body></html>"
            ,// 5..
            "<!DOCTYPE html> <html lang=\"en\"> <head> <style type=\"text/css\"> body { background-color:transparent; color:#000; } h2, p { margin:10px; } h2 { font:italic 16px Georgia, \"Times New Roman\", Times, serif; color:#4F0000; letter-spacing:-1px; } p { font-size: 12px; } img { float:right; margin:0 10px; } .backcorners {background-image: url(../Images/RareItems/topleft.png), url(../Images/RareItems/topright.png), url(../Images/RareItems/bottomleft.png), url(../Images/RareItems/bottomright.png), url(../Images/RareItems/top.png), url(../Images/RareItems/bottom.png), url(../Images/RareItems/left.png), url(../Images/RareItems/right.png), url(../Images/RareItems/middle.png); background-position: left top, right top, left bottom, right bottom, 48px top, 48px bottom, left 48px, right 48px, 20px 20px;background-repeat: no-repeat, no-repeat, no-repeat, no-repeat, repeat-x, repeat-x, repeat-y, repeat-y, repeat;background-color: #000;padding: 36px;}</style></head><body><div class=\"backcorners\"><h2>SEVEN LOCKS OF SAMSON ~ upto 50% more damage</h2><p><img src=\"/Images/RareItems/r08.png\" />The moment the clippings of his hair touched the ground his fate had been sealed. So it was for Samson that he would find comeuppance for his singularity. However the center of his strength, his hair, had been laid into plans long before Delilah was ever offered silver. It has been said that Lillth had heard of this man who had been so divinely favored, and it was not divine favor she sought, but solely his power. <br /><br />Having spread the rumors to the Philistine of the woman Delilah as being of good condidate for their wants, the Great Temptress slew Delilah and took her form. Thusly it was Lillith who had Samson's hair cleaved from his scalp, and likewise she is the reason that Delilah's history ends in that moment. Lillith took the seven clipped locks, wove them into small braids, and imbedded them into piece of jewelry. Until now, what that piece of jewelry was remained a mystery. <br /><br />Found deep within an long forgotten ante-chamber, this powerful relic was discovered near a single scroll, which is allegedly written by Lillith herself. It reads: <span style=\"font-style:italic;\">\"He who bestoweth this adornment upon himself, shall momentarily reap the rewards that are the magnificent powers of Samson! Be swift in your aims, and let your fists strike true, for only sorrow surrounds those who encounter the last of his immensity.</p></div></body></html>"
            ,// 6..
            "<!DOCTYPE html> <html lang=\"en\"> <head> <style type=\"text/css\"> body { background-color:transparent; color:#000; } h2, p { margin:10px; } h2 { font:italic 16px Georgia, \"Times New Roman\", Times, serif; color:#4F0000; letter-spacing:-1px; } p { font-size: 12px; } img { float:right; margin:0 10px; } .backcorners {background-image: url(../Images/RareItems/topleft.png), url(../Images/RareItems/topright.png), url(../Images/RareItems/bottomleft.png), url(../Images/RareItems/bottomright.png), url(../Images/RareItems/top.png), url(../Images/RareItems/bottom.png), url(../Images/RareItems/left.png), url(../Images/RareItems/right.png), url(../Images/RareItems/middle.png); background-position: left top, right top, left bottom, right bottom, 48px top, 48px bottom, left 48px, right 48px, 20px 20px;background-repeat: no-repeat, no-repeat, no-repeat, no-repeat, repeat-x, repeat-x, repeat-y, repeat-y, repeat;background-color: #000;padding: 36px;}</style></head><body><div class=\"backcorners\"><h2>JUDGEMENT OF SOLOMON ~ Share found relics</h2><h2>(Requires 10 Friends to share Relics)   </h2><p><img src=\"/Images/RareItems/r11.png\" />To find the truth between two lying women claiming motherhood of a single child, King Solomon threatened to dismember the child by sword, so that each may share it. Where the dubious agreed, the actual mother cried out in anguish to let it live... and thereby Solomon's wisdom reigned.</p> <p>After his death this sword of Solomon was said to be magically imbued with his imparted wisdom, but had long disappeared into myth. In truth it had been acquired and hidden in plain sight by an order called The Knights of Seth.</p> <p>The Sethians melted its steel and infused it with silver, creating a new weapon; this Great Axe was then passed down by General to General through the generations of the order. Claimed now by the Darkside, it is known as the <em>Judgement of Solomon</em>, and is capable of dividing the weilder's most desired objects into two. Those who hold it, hold the purest of power.</p></div></body></html>"
            ,// 7..
            "<!DOCTYPE html> <html lang=\"en\"> <head> <style type=\"text/css\"> body { background-color:transparent; color:#000; } h2, p { margin:10px; } h2 { font:italic 16px Georgia, \"Times New Roman\", Times, serif; color:#4F0000; letter-spacing:-1px; } p { font-size: 12px; } img { float:right; margin:0 10px; } .backcorners {background-image: url(../Images/RareItems/topleft.png), url(../Images/RareItems/topright.png), url(../Images/RareItems/bottomleft.png), url(../Images/RareItems/bottomright.png), url(../Images/RareItems/top.png), url(../Images/RareItems/bottom.png), url(../Images/RareItems/left.png), url(../Images/RareItems/right.png), url(../Images/RareItems/middle.png); background-position: left top, right top, left bottom, right bottom, 48px top, 48px bottom, left 48px, right 48px, 20px 20px;background-repeat: no-repeat, no-repeat, no-repeat, no-repeat, repeat-x, repeat-x, repeat-y, repeat-y, repeat;background-color: #000;padding: 36px;}</style></head><body><div class=\"backcorners\"><h2>TALON OF ANDILAVERIS ~ Doubles Fight XP</h2><p><img src=\"/Images/RareItems/r10.png\" />In his quest to dominate the Shadow People, Andilaveris constructed an ornate armored ring. It was set with a shapely mineral which had been hollowed at its core. He immersed it in his ancient Dark Essence, poured out the command of his will, and descended upon their kingdom. <br/><br/>He imprisoned most of their race within the center of the talon's gem. From then on they would serve any whim of Andilaveris. But what of the armored talon ring? Not long after his dominion he discarded it. Unknown to him, the makeup of the mineral, coupled with his essence, the talon's age, and the presence of the Shadow Race empowered the ring. It's properties now give any holder of this relic increased experience gain while fighting, even if only temporarily.</p></div></body></html>"
    };
    /**
     * Adds all eight bundled pages in index order. The method does not loop over the array, so a
     * new entry in pages also needs its own call here.
     */
    private void loadBundledPages() {
        loadPage(pages[0], false);
        loadPage(pages[1], false);
        loadPage(pages[2], false);
        loadPage(pages[3], false);
        loadPage(pages[4], false);
        loadPage(pages[5], false);
        loadPage(pages[6], false);
        loadPage(pages[7], false);
    }


    /**
     * Public with a single View parameter, which is the signature an android:onClick layout
     * attribute requires. Steps back one page with the same animations as a rightward swipe,
     * wrapping from the first page to the last.
     */
    public void LClickHandler(View v) {
        flipper.setInAnimation(createSlideInLeft());
        flipper.setOutAnimation(createSlideOutRight());
        flipper.showPrevious();
    }
    /**
     * Forward counterpart, matching a leftward swipe; from the last page it wraps to the first.
     */
    public void RClickHandler(View v) {
        flipper.setInAnimation(createSlideInRight());
        flipper.setOutAnimation(createSlideOutLeft());
        flipper.showNext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so findViewById can locate viewFlipper in the inflated
        // layout.
        setContentView(R.layout.history);
        // The value is 0 when the extra is absent, which selects the two-page resource set.
        int entry=getIntent().getIntExtra("HISTORY",0);

        flipper = findViewById(R.id.viewFlipper);
        // These platform slide animations apply only until the first swipe or button click
        // replaces them with the factories' animations.
        flipper.setInAnimation(this, android.R.anim.slide_in_left);
        flipper.setOutAnimation(this, android.R.anim.slide_out_right);

        // The list position picked in HistoryListActivity selects which pages are shown
        switch (entry) {
            // Cases 0 to 2 match the first three list positions; any other value adds no pages,
            // leaving the flipper empty.
            case 0:
                loadSecondSet();
                break;
            case 1:
                loadFirstSet();
                break;
            case 2:
                loadBundledPages();
                break;
        }
    }
}
