/*
 * Keeps a shared Vector of class ids that static initializers add through regClass, and passes it
 * to lib.Stack. cinitclones and clears route ids 0 to 5 to the matching class's static hook; any
 * other id does nothing.
 */
import java.util.Vector;

import lib.Stack;

public final class  Static extends Stack {
	
	private static Vector staticvector = new Vector();
	
	public Static(){
		super(staticvector);
	}
	
	public static void regClass(int id){
		staticvector.addElement(new Integer(id));
	}
	
	public final void cinitclones(int id){
		switch (id){

			case 0:
				Scene.cinitclone();
				return;

			case 1:
				Level.cinitclone();
				return;

			case 2:
				SmsPurchase.cinitclone();
				return;

			case 3:
				MenuActions.cinitclone();
				return;

			case 4:
				GameScreen.cinitclone();
				return;

			case 5:
				XConnection.cinitclone();
				return;

		}
	}
	
	public final void clears(int id){
		switch (id){

			case 0:
				Scene.clears();
				return;

			case 1:
				Level.clears();
				return;

			case 2:
				SmsPurchase.clears();
				return;

			case 3:
				MenuActions.clears();
				return;

			case 4:
				GameScreen.clears();
				return;

			case 5:
				XConnection.clears();
				return;

		}
	}
}
