package ch.jp.robwar;

/** A bunch of useful functions for the robots */
public class Helper
{
    /** Return the equivalent angle in the other notation */
    public static double rad2deg(double rad)
    {
        return rad/Math.PI*180.0;
    }
    
    /** Return the equivalent angle in the other notation */
    public static double deg2rad(double deg)
    {
        return deg/180*Math.PI;
    }

    /** Return the angle in rad of the given vector, from straight right, with y pointing downwards */
    public static double angleTowards(Position vector)
    {
        // y is negated because map y points down, so angles run counterclockwise from the right.
        // For example, (0,-1), which points up, gives PI/2.
        return Math.atan2(-vector.y,vector.x);
    }
    
    /** Takes two angles in rad and returns the shortest turn from the first to the second
        (in the range -PI exclusive to PI inclusive) */
    public static double shortestTurn(double from,double to)
    {
        double a=Math.PI*2;
        // The result lies in (-PI, PI]. For example, from 3 to -3 gives -6, which becomes about
        // 0.283. Equal angles give 0, because 2*PI exceeds PI and is brought back to 0.
        to-=from;
        while (to<=0) to+=a;
        while (to>a) to-=a;
        if (to>Math.PI) to-=a;
        return to;
    }

}
