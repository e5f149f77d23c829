package ch.jp.robwar;

import java.awt.Color;
import java.io.Serializable;

/** Class for explosions. */

public class Explosion implements Serializable, Cloneable
{

    /** The radius of the explosion */
    public double radius;
    
    /** The position of the explosion */
    public Position position;
    
    /** The radius to grow to; set to 0 once reached, after which the explosion shrinks */
    public double targetRadius;
    
    /** The change of the radius per step */
    public double speed=0.15;
    
    /** Number of steps to wait before the explosion starts */
    public int delay;
    
    /** The color of the image (set in the constructor) */
    public Color color;
    
    /** The object which is drawn to represents this explosion */
    public CircularMapObject img;
    
    /** This constructor builds an explosion growing to targetRadius, in position pos */
    public Explosion(Position pos,double targetRadius,Color color0)
    {
        // Negative coordinates are raised to 0 on the given Position object itself, which also
        // becomes this explosion's position.
        if (pos.x<0) pos.x=0;
        if (pos.y<0) pos.y=0;
        img=new CircularMapObject(pos,0);
        this.targetRadius=targetRadius;
        color=color0;
        img.color=color;
        position=pos;
    }
    
    public MapObject getImage()
    {
        return img;
    }
    
    /** Add a delay to the explosion */
    public void setDelay(int delay)
    {
        this.delay=delay;
    }
    
    /** Return the delay before the beginning of the explosion */
    public int getDelay()
    {
        return delay;
    }
    
    /** Compute this step's data. Returns `false' when we don't move anymore */
    public boolean step()
    {
        // The explosion reports itself alive while delayed, while growing and while shrinking. It
        // only reports false once the radius reaches 0.
        boolean b=true;

        if (delay>0)
        {
            delay--;            // Delay for explosion  
            return true;
        }

        // targetRadius 0 is the shrinking phase. With targetRadius 0.4 and speed 0.15, radius goes
        // 0.15, 0.30, 0.4 (clamped), then 0.25, 0.10 and 0, and that last step returns false.
        if (targetRadius>0)
        {
            radius+=speed;
            if (radius>targetRadius)
            {
                radius=targetRadius;
                targetRadius=0;
            }
        } else
        {
            radius-=speed;
            // A targetRadius of 0 or less skips growth, so the first active step already returns
            // false.
            b=radius>0;
            if (radius<0) radius=0;
        }
        img.radius=radius;
        return b;
    }
}
