/*
 * Lets the user build a comma-separated list of email addresses, partly by picking contacts, and
 * sends a clan invitation to them through whatever app handles a plain-text send. onCreate reads
 * the clan code from the launching intent and wires the browse button to pickContact and the send
 * button to sendInvite. The picker result arrives in onActivityResult, which looks up the
 * contact's first email and appends it to emailField. addPhoneFromContact does the same job for
 * phone numbers, appending to phoneField.
 */
package dorrovik.game.vdr;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import app.webview.GameActivity2;

public class InviteActivity extends GameActivity2
{
    /**
     * Holds the recipient list as typed text; onActivityResult appends to it with comma separators
     * and sendInvite splits it on commas.
     */
    private EditText emailField;
    private EditText phoneField;
    /**
     * Replaced in onCreate by the CLANCODE extra; every "clancode" placeholder in the invite body
     * is swapped for this value.
     */
    private String clanCode = "";

    private void pickContact() {
        // Request code 1001 is the one onActivityResult routes to the email lookup.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 1001);
    }

    private void sendInvite ()
    {
        try
        {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            // Splitting keeps any spaces after commas inside each address, and an empty field
            // yields a one-element array holding an empty string.
            String[] recipients = emailField.getText().toString().split(",");
            i.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.invite_subject));
            i.setType("text/plain");
            // The body resource is HTML: the placeholder is replaced first, then Html.fromHtml
            // turns the markup into styled text for the mail body.
            i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.invite_body).replaceAll("clancode", clanCode)));
            startActivity(i);
        }
        catch ( Exception e )
        {
            // Any failure, such as no installed app accepting ACTION_SEND, shows this toast
            // instead of crashing.
            Toast.makeText(this, "No handler", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the contact named by the intent's data URI, takes its first phone number when
     * HAS_PHONE_NUMBER is above zero, and appends it to phoneField after a comma; when no number
     * is found, num stays empty, so "555" becomes "555,".
     */
    public void addPhoneFromContact ( Intent intent )
    {
        String num = "";
        ContentResolver cr = getContentResolver();
        Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
        if (cursor.moveToFirst())
        {
            String id =cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String has = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // HAS_PHONE_NUMBER is read as a string, so it is parsed before comparing, with "1"
            // passing and "0" skipping the phone query.
            if ( Integer.parseInt(has) > 0 )
            {
                // Phone rows are filtered by the contact id as a bound parameter, and only the
                // first matching row is used.
                Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);

                if ( c.moveToFirst() )
                    num = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        }

        String b = phoneField.getText().toString();
        if ( b.length() > 0 ) b += ",";
        b += num;
        phoneField.setText("");
        phoneField.append(b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled pick returns a result code other than RESULT_OK and leaves both fields
        // untouched.
        if ( resultCode == RESULT_OK )
        {
            if ( requestCode == 1001 ) // email
            {
                String email = "";
                String sender = "";
                Cursor c = null;
                try
                {
                    Uri result = data.getData();
                    // The picked contact URI ends in the contact id, for example ".../contacts/42"
                    // gives "42", which filters the Email table.
                    String id = result.getLastPathSegment();

                    c = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{id}, null);

                    int emailIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
                    int senderIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);

                    if (c.moveToFirst())
                    {
                        email = c.getString(emailIdx);
                        sender = c.getString(senderIdx);
                    }
                }
                catch (Exception e) {}
                finally
                {
                    if (c != null)  c.close();

                    String b = emailField.getText().toString();
                    if ( b.length() > 0 ) b += ",";
                    b += email;
                    emailField.setText("");
                    emailField.append(b);

                    // The toast appears only when neither an address nor a display name was read.
                    if ( email.length() == 0 && sender.length() == 0 )
                        Toast.makeText(this, "No Email for Selected Contact", Toast.LENGTH_LONG).show();
                }
            }
            else if ( requestCode == 1002 ) // phone
            {
                addPhoneFromContact(data);
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invitedialog);

        Intent intent = getIntent();
        clanCode = intent.getStringExtra("CLANCODE");

        emailField = (EditText) findViewById(R.id.txtcontactemail);

        Button btn = (Button) findViewById(R.id.btnSendEmail);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                sendInvite();
                // The activity closes right after the send attempt, whether or not a sending app
                // was found.
                finish();
            }
        });

        ImageButton bb = (ImageButton) findViewById(R.id.btnbrowseemail);
        bb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                pickContact();
            }
        });
    }
}
