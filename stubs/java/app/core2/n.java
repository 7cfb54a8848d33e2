// Stand-in for AppCompatActivity under its R8 name.
package app.core2;

public class n extends ActivityHost {
}
