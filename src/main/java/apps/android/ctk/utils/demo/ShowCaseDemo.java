/*
 * Builds ShowcaseView overlays that spotlight parts of an Activity for a guided demo. The list
 * constructor creates one overlay and registers itself as its click listener. Each click advances
 * the static DEMO_CLICK_COUNTER, and setShowcaseView retargets the same overlay until the list
 * runs out. The other constructors show a single overlay through a viewShowCase overload. That
 * overlay's own listener launches an Intent, hands the view to a CallViewElement, or just hides
 * the overlay.
 */
package apps.android.ctk.utils.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import apps.android.ctk.R;
import apps.android.ctk.interfaces.CallViewElement;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.List;

public class ShowCaseDemo implements View.OnClickListener
{
   /**
    * Index of the step now shown. It is static, so every instance shares it, and the list
    * constructor resets it to 0.
    */
   public static int DEMO_CLICK_COUNTER = 0;
   Activity activity;
   ShowcaseView showcaseView;
   List<ShowElement> viewElement;
   
   public ShowCaseDemo(Activity a, List<ShowElement> viewElement)
   {
      activity = a;
      DEMO_CLICK_COUNTER = 0;
      this.viewElement = viewElement;
      // With an empty list no overlay is built and showcaseView stays null.
      if (viewElement.size() == 0)
         return;
      // The overlay starts with no target; setShowcaseView(0) moves it onto the first element
      // before it is shown.
      showcaseView = new ShowcaseView
         .Builder(a)
         .withHoloShowcase()
         .setStyle(R.style.CustomShowcaseTheme)
         .setTarget(Target.NONE)
         .setOnClickListener(this)
         .build();
      setShowcaseView(DEMO_CLICK_COUNTER);
      showcaseView.show();
   }


   public ShowCaseDemo(Activity a, ShowElement elem, Intent intent, int requestCode)
   {
      viewShowCase(a, elem, intent, requestCode);
   }


   public ShowCaseDemo(Activity a, ShowElement elem, CallViewElement callViewElement)
   {
      viewShowCase(a, elem, callViewElement);
   }


   public ShowCaseDemo(Activity a, ShowMenuElement elem, CallViewElement callViewElement)
   {
      viewShowCase(a, elem, callViewElement);
   }


   @Override
   public void onClick(View view)
   {

      // The pre-increment moves to the next step before the bounds check. With three elements the
      // clicks give 1, 2, then 3, which fails 3 < 3 and hides the overlay. A null entry also ends
      // the walk early.
      if (++DEMO_CLICK_COUNTER < viewElement.size() && viewElement.get(DEMO_CLICK_COUNTER) != null)
      {
         setShowcaseView(DEMO_CLICK_COUNTER);
      } else
      {
         showcaseView.hide();
      }
   }


   public void setShowcaseView(int demoCount)
   {

      // Every step but the last gets the next label: with three elements, indexes 0 and 1 get next
      // and index 2 gets finish.
      String buttontext = demoCount < viewElement.size() - 1 ? activity.getResources()
            .getString(R.string.tanito_nextButton) : activity.getResources()
            .getString(R.string.tanito_finishButton);

      showcaseView.setShowcase(new ViewTarget(viewElement.get(demoCount)
            .getView_element()), demoCount > 0);
      showcaseView.setContentTitle(viewElement.get(demoCount)
            .getShow_title());
      showcaseView.setContentText(viewElement.get(demoCount)
            .getShow_text());
      showcaseView.setButtonText(buttontext);

      RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      int margin = (int) activity.getResources()
            .getDimension(R.dimen.button_margin);
      // The element's bottom_margin replaces the bottom margin only when positive; 0 keeps
      // button_margin on all four sides.
      lps.setMargins(margin, margin, margin, viewElement.get(demoCount)
            .getBottom_margin() > 0 ? viewElement.get(demoCount)
                  .getBottom_margin() : margin);

      lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      // Both branches yield the element's button_side, so that value is always the rule added
      // beside ALIGN_PARENT_BOTTOM.
      lps.addRule(viewElement.get(demoCount)
            .getButton_side() != RelativeLayout.ALIGN_PARENT_RIGHT ? viewElement.get(demoCount)
                  .getButton_side() : RelativeLayout.ALIGN_PARENT_RIGHT);
      showcaseView.setButtonPosition(lps);

   }


   public void viewShowCase(Activity a, ShowElement showElem, Intent intent, int requestCode)
   {
      // Clicking hides the overlay and then starts the Intent, asking for a result only when
      // requestCode is positive.
      View.OnClickListener onClickListener = view -> {
         showcaseView.hide();
         if (requestCode > 0)
            a.startActivityForResult(intent, requestCode);
         else
            a.startActivity(intent);
      };

      showcaseView = new ShowcaseView
         .Builder(a)
         .withHoloShowcase()
         .setStyle(R.style.CustomShowcaseTheme)
         .setTarget(new ViewTarget(showElem.getView_element()))
         .setContentTitle(showElem.getShow_title())
         .setContentText(showElem.getShow_text())
         .setOnClickListener(onClickListener)
         .build();
   }


   public void viewShowCase(Activity a, ShowElement showElem, CallViewElement intent)
   {
      // The click only forwards the highlighted view to the callback; it does not hide the
      // overlay.
      View.OnClickListener onClickListener = view -> intent.callViewElement(showElem.getView_element());


      showcaseView = new ShowcaseView
         .Builder(a)
         .withHoloShowcase()
         .setStyle(R.style.CustomShowcaseTheme)
         .setTarget(new ViewTarget(showElem.getView_element()))
         .setContentTitle(showElem.getShow_title())
         .setContentText(showElem.getShow_text())
         .setOnClickListener(onClickListener)
         .build();
   }


   public void viewShowCase(Activity a, ShowMenuElement showElem, CallViewElement intent)
   {
      // Without a menu item no overlay is built.
      if (showElem.getMenu_element() == null)
         return;

      View.OnClickListener onClickListener = view -> showcaseView.hide();

      // Centre of the delete action, relative to the toolbar
      Target toolbarTarget = () -> {
         // Positions are read each time the target's point is requested. For a toolbar at (0, 48)
         // and a 48x40 item at (300, 60), the result is (300 - 0 + 24, 60 - 48 + 20) = (324, 32).
         int[] l = new int[2];
         a.findViewById(R.id.toolbar)
            .getLocationInWindow(l);

         int[] l2 = new int[2];
         View menuitem = a.findViewById(R.id.action_msgdelete);
         menuitem.getLocationInWindow(l2);
         l2[0] = l2[0] - l[0] + menuitem.getWidth() / 2;
         l2[1] = l2[1] - l[1] + menuitem.getHeight() / 2;
         return new Point(l2[0], l2[1]);
      };

      showcaseView = new ShowcaseView
         .Builder(a)
         .withHoloShowcase()
         .setStyle(R.style.CustomShowcaseTheme)
         .setTarget(toolbarTarget)
         .setContentTitle(showElem.getShow_title())
         .setContentText(showElem.getShow_text())
         .setOnClickListener(onClickListener)
         .build();
   }
}
