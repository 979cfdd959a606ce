/*
 * A full-screen dialog fragment for managing a file's public share link, driven by a
 * PublicLinkPresenter whose state it reads and writes directly (isNewLink, linkEnabled, isLoading,
 * password, expiryCalendar). onCreate takes the file model from the arguments and starts a file
 * info request. Turning the link switch on either keeps an existing link or generates a random
 * password and requests a new link. The Update button sends a create, update or delete action, and
 * a date chosen in the picker becomes the expiry. The view setters fill widgets through view!!, so
 * they must run only while the fragment's view exists.
 */
package app.share

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.signin.presenter.BaseFragment2
import app.signin.presenter.BasePresenter
import app.copy2.CreateShareLinkUseCase
import app.copy2.GetFileInfoUseCase
import cloud.elnovik.treasure.R
import cloud.elnovik.treasure.domain.model.storage.folder.item.TreasureFileItemModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView
import ui.dialog.DatePickerDialog
import ui.dialog.OnDatePickerChangedListener
import java.security.SecureRandom
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.round

class PublicSharingFragment : BaseFragment2(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, PublicShareView, OnDatePickerChangedListener {

    /**
     * Set in onAttach only when the parent fragment implements ShareAccessListener, and cleared in
     * onDetach; while it is unset, notifyShareOptions does nothing.
     */
    private var optionListener: ShareAccessListener? = null

    /**
     * Relabels the Update button only when the model's public share is already enabled; otherwise
     * the button keeps its current text.
     */
    override fun setFileModel(fileModel: TreasureFileItemModel) {
        if (fileModel.publicShare.enabled) {
            view!!.findViewById<MaterialButton>(R.id.bUpdate).text = resources.getString(
                R.string.update
            )
        }
    }

    override fun showExpireDatePicker(maxDate: Calendar?) {
        // The tag lookup stops a second picker from opening over one that is still showing, for
        // example after a double tap.
        if (childFragmentManager.findFragmentByTag(DatePickerDialog::class.java.simpleName) ==
            null
        ) {
            val title: String = resources.getString(R.string.set_expire_date)
            // With a null maxDate all three values are null and are passed on as null; MONTH is
            // zero-based, so a calendar in the third month passes 2.
            val dayOfMonth = maxDate?.get(Calendar.DAY_OF_MONTH)
            val monthOfYear = maxDate?.get(Calendar.MONTH)
            val year = maxDate?.get(Calendar.YEAR)

            val dialog = DatePickerDialog.newInstance(title, dayOfMonth, monthOfYear, year)
            dialog.show(childFragmentManager, DatePickerDialog::class.java.simpleName)
        }
    }


    override fun notifyShareOptions(switchOn: Boolean, open: Int) {
        optionListener?.onAccessChanged(switchOn, open)
    }

    override fun setPublicLink(fileLink: String) {
        view!!.findViewById<TextView>(R.id.etPublicLink).text = fileLink
    }

    override fun setUpdateEnabled(enabled: Boolean) {
        view!!.findViewById<MaterialButton>(R.id.bUpdate).isEnabled = enabled
    }

    override fun setFileInfo(fileName: String, icon: Int) {
        view!!.findViewById<MaterialTextView>(R.id.tvFileNameLabel).text = fileName
        view!!.findViewById<AppCompatImageView>(R.id.ivFileIcon).setImageResource(icon)
    }

    override fun setPassword(password: String) {
        view!!.findViewById<TextView>(R.id.etPassword).text = password
    }

    override fun setCopyButtonsEnabled(enabled: Boolean) {
        // The expiry date button is enabled and disabled together with the two copy buttons.
        view!!.findViewById<Button>(R.id.bExpireDate).isEnabled = enabled
        view!!.findViewById<MaterialButton>(R.id.bPasswordCopy).isEnabled = enabled
        view!!.findViewById<MaterialButton>(R.id.bPublicLinkCopy).isEnabled = enabled
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the switch reports check changes; every button below goes to onClick.
        view.findViewById<SwitchMaterial>(R.id.svPublicLink).run {
            setOnCheckedChangeListener(this@PublicSharingFragment)
        }

        view.findViewById<MaterialButton>(R.id.bClose).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.bPublicLinkCopy).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.bPasswordCopy).setOnClickListener(this)
        view.findViewById<Button>(R.id.bExpireDate).setOnClickListener(this)
        // bPublicShareCancel has no case of its own in onClick, so its click reaches the else
        // branch and dismisses.
        view.findViewById<MaterialButton>(R.id.bPublicShareCancel).setOnClickListener(this)
        view.findViewById<MaterialButton>(R.id.bUpdate).setOnClickListener(this)

    }

    override fun setUpdateButtonText(string: Int) {
        view!!.findViewById<MaterialButton>(R.id.bUpdate).text = resources.getString(string)
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun getLayoutId() = R.layout.fragment_public_sharing

    override fun hasToolbar() = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is ShareAccessListener) {
            optionListener = parentFragment as ShareAccessListener
        }
    }

    /**
     * Changes the Calendar it is given: the time of day is overwritten before formatting, so the
     * caller's object changes too.
     */
    override fun setExpireDateHint(dateTime: Calendar?) {
        dateTime?.run {
            val expireDateTextView = view!!.findViewById<Button>(R.id.bExpireDate)
            val calendar = this
            calendar[Calendar.HOUR_OF_DAY] = 15
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999

            val dt = calendar.time
            // The date is formatted with the full pattern and parsed back with the same pattern,
            // then reformatted, so the hint shows only a zero-padded month/day/four-digit year;
            // the seventh day of the third month shows as 03/07 followed by the year.
            val dtStartFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
            val dtCurrentDate = SimpleDateFormat(dtStartFormat).format(dt)

            val dtNewFormat = "MM/dd/yyyy"

            val formatter: DateFormat = SimpleDateFormat(dtStartFormat)
            val date = SimpleDateFormat(dtNewFormat).format(formatter.parse(dtCurrentDate))

            expireDateTextView.hint = date
        } ?: run {
            val expireDateTextView = view!!.findViewById<Button>(R.id.bExpireDate)
            expireDateTextView.hint = getString(R.string.empty_date_placeholder)
        }
    }

    /**
     * Switching on while nothing is loading either uses up the isNewLink flag or builds a password
     * and requests a link. Any change while isLoading restores the fields and clears the flag.
     * Switching off with nothing loading clears the fields.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        (presenter as PublicLinkPresenter).run {
            // linkExists follows the switch before any branch runs, including the restore and
            // clear cases.
            linkExists = isChecked
            runWhenViewAttached(UpdateLinkSwitch(this, isChecked))
            if (isChecked && !isLoading) {
                when {
                    // The first switch-on after onCreate for a file whose share is already enabled
                    // only clears isNewLink, so the existing link is kept; any later switch-on
                    // creates a new link.
                    isNewLink && linkEnabled -> {
                        isNewLink = false
                    }
                    else -> {
                        //generate password
                        val lowercaseChars = "abcdefghijklmnopqrstuvwxyz"
                        val uppercaseChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
                        val numbers = "0123456789"
                        var password = ""
                        val specialSymbols = "\$&*+@#^-_!?."
                        // Builds a 48-character password: each pass of 0..47 first picks a
                        // character class and then an index within that class.
                        val secureRandom = SecureRandom()
                        for (i in 0..47) {
                            var list: String
                            var index: Int
                            // Rounding the scaled double gives 0 to 3; 0, 1 and 2 choose
                            // lowercase, uppercase and digits, and 3 falls to else and chooses a
                            // special symbol.
                            when (round(abs(secureRandom.nextDouble() * 3)).toInt()) {
                                0 -> {
                                    list = lowercaseChars
                                    // Rounding nextDouble()*25 gives 0..25, which covers all 26
                                    // letters without running past the end; the digit and symbol
                                    // branches scale by 9 and 11 for their 10 and 12 characters.
                                    index = round(abs(secureRandom.nextDouble() * 25)).toInt()
                                }
                                1 -> {
                                    list = uppercaseChars
                                    index = round(abs(secureRandom.nextDouble() * 25)).toInt()
                                }
                                2 -> {
                                    list = numbers
                                    index = round(abs(secureRandom.nextDouble() * 9)).toInt()
                                }
                                else -> {
                                    list = specialSymbols
                                    index = round(abs(secureRandom.nextDouble() * 11)).toInt()
                                }
                            }
                            password += list.substring(index, index + 1)
                        }

                        // Stored on the presenter before the request, so the password copy button
                        // in onClick reads this same value.
                        this.password = password
                        val handleLinkResponse = HandleLinkResponse(this)
                        // Sends the uuid and fk from the presenter's fileInfo together with the
                        // new password; the response is handled by HandleLinkResponse.
                        linkGenerator.createLink(
                            fileInfo.uuid,
                            fileInfo.fk,
                            this.password,
                            handleLinkResponse
                        )
                        // This is handed off as soon as the request is issued, without waiting for
                        // the response.
                        runWhenViewAttached(HideLinkLoading(this))
                    }
                }
            } else if (isLoading) {
                // Reached when the switch goes on or off while isLoading is set.
                runWhenViewAttached(RestoreLinkFields(this))
                isLoading = false
            } else {
                runWhenViewAttached(ClearLinkFields(this))
            }
        }

    }

    /**
     * Any id without a case, including a null view, dismisses the dialog.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.bClose, R.id.bCancel -> {
                dismiss()
            }
            R.id.bPublicLinkCopy -> {
                (presenter as PublicLinkPresenter).run {
                    // The clip labels name the entries; shareUrl and password are read from the
                    // presenter at the time of the tap.
                    copyToClipboard("publicLink", shareUrl)
                    runWhenViewAttached(ShowLinkCopied(this))
                }
            }
            R.id.bPasswordCopy -> {
                (presenter as PublicLinkPresenter).run {
                    copyToClipboard("password", password)
                    runWhenViewAttached(ShowLinkPassCopied(this))
                }
            }
            R.id.bExpireDate -> {
                (presenter as PublicLinkPresenter).run { runWhenViewAttached(ShowLinkExpiry(this)) }
            }
            R.id.bUpdate -> {
                (presenter as PublicLinkPresenter).run {
                    // getLinkAction returns one of the presenter's action values; a value that
                    // matches none of the three cases makes the tap do nothing.
                    val action = getLinkAction()
                    when (action) {
                        createAction -> {
                            // Creating a link needs the presenter's linkConfig; while it is null
                            // the tap does nothing, and no loading indicator appears.
                            linkConfig?.let {
                                val treasureFileItemModel = treasureFileItem
                                // A missing file model leaves both ids as empty strings instead of
                                // failing.
                                val storageUuid = treasureFileItemModel?.storageUuid.orEmpty()
                                val treasureFileUuid = treasureFileItemModel?.uuid.orEmpty()

                                // The create request carries the key material from linkConfig,
                                // with its file handle as url, plus the expiry from
                                // formatExpiryDate.
                                publicShareUseCase.execute(
                                    LinkActionCallback(),
                                    CreateShareLinkUseCase.Params(
                                        storageUuid = storageUuid,
                                        fileUuid = treasureFileUuid,
                                        encyrptedPassword = it.encPwd,
                                        expiryDate = formatExpiryDate(),
                                        passwordHash = it.pwdHash,
                                        slefk = it.slefk,
                                        iv = it.iv,
                                        salt = it.salt,
                                        url = it.fileHandle
                                    )
                                )
                                runWhenViewAttached(ShowLinkLoading(this))
                            }
                        }
                        updateAction -> {
                            val treasureFileItemModel = treasureFileItem
                            val storageUuid = treasureFileItemModel?.storageUuid.orEmpty()
                            val treasureFileUuid = treasureFileItemModel?.uuid.orEmpty()

                            // The update request sends the stored encryptedPassword (empty if
                            // null), the expiry, nulls for the hash and key fields, and as url the
                            // last path segment of shareUrl, so a URL whose path ends in segment X
                            // sends X.
                            publicShareUseCase.execute(
                                LinkActionCallback(),
                                CreateShareLinkUseCase.Params(
                                    storageUuid,
                                    treasureFileUuid,
                                    encryptedPassword.orEmpty(),
                                    formatExpiryDate(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    Uri.parse(shareUrl).lastPathSegment.toString()
                                )
                            )
                            runWhenViewAttached(HideLinkDialog(this))
                        }
                        deleteAction -> {
                            // Delete does not call the use case here; it only hands off
                            // ShowDisabledLinkDialog.
                            runWhenViewAttached(ShowDisabledLinkDialog(this))
                        }
                    }
                }
            }
            else -> {
                dismiss()
            }
        }
    }

    /**
     * This runs before onViewCreated, so display steps are handed to runWhenViewAttached instead
     * of the view setters that use view!!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.FullScreenAnimDialog)

        // With no arguments or no KEY_FILE, nothing is loaded; a KEY_FILE value of any other type
        // fails the cast below.
        arguments?.let { args ->
            args.get(KEY_FILE)?.let { file ->
                (presenter as PublicLinkPresenter).run {
                    val fileModel = file as TreasureFileItemModel
                    // isNewLink set here and linkEnabled set below decide whether the first
                    // switch-on in onCheckedChanged keeps an already enabled link.
                    isNewLink = true
                    val fileParams =
                        GetFileInfoUseCase.Params(fileModel.storageUuid.orEmpty(), fileModel.uuid)
                    getFileInfoUseCase.execute(FileInfoCallback(), fileParams)
                    runWhenViewAttached(HideLinkSpinner(this))
                    runWhenViewAttached(ShowFileLinkItem(this, fileModel))
                    treasureFileItem = fileModel
                    linkEnabled = fileModel.publicShare.enabled
                }
            }
        }
    }

    /**
     * The parameter order is month, day, year, unlike Calendar.set.
     */
    override fun onDateSelected(
        monthOfYear: Int,
        dayOfMonth: Int,
        year: Int,
        dialogId: Int
    ) {
        val newDate = Calendar.getInstance()
        // The indexed set calls Calendar.set(year, month, day) with a zero-based month and keeps
        // the current time of day.
        newDate[year, monthOfYear] = dayOfMonth

        (presenter as PublicLinkPresenter).run {
            // Set on every pick, whatever date is chosen.
            isPasswordSet = true
            expiryCalendar = newDate
            runWhenViewAttached(ShowLinkDate(this, newDate))
        }
    }

    /**
     * Each fragment creates its own PublicLinkPresenter, and every cast to PublicLinkPresenter in
     * this class depends on that.
     */
    override fun createPresenter(): BasePresenter = PublicLinkPresenter()

    override fun setPublicLinkChecked(checked: Boolean) {
        // Setting isChecked fires onCheckedChanged when the state actually changes, so it runs the
        // same create, restore or clear logic as a tap.
        view!!.findViewById<SwitchMaterial>(R.id.svPublicLink).run {
            isChecked = checked
        }
    }

    override fun onDetach() {
        super.onDetach()
        optionListener = null
    }

    companion object {
        /**
         * The argument key under which onCreate reads the file model.
         */
        const val KEY_FILE = "KEY_FILE"
    }
}
